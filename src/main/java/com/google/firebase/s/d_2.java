/*
 * Answers which of four levels applies to a tag at the current time by asking a stored object two
 * yes/no questions. Instances built through the registration in b() come from the private
 * constructor. That constructor wires in an executor with at most one thread, and storage that z
 * builds from g_2.a with the application context. The package-visible constructor takes all three
 * collaborators directly.
 */
package com.google.firebase.s;

import android.content.Context;

import com.google.firebase.components.n;
import com.google.firebase.components.u;
import com.google.firebase.components.z;
import com.google.firebase.t.b_2;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d_2 implements f_2 {

  /**
   * Gives each executor thread the same fixed name.
   */
  private static final ThreadFactory THREAD_FACTORY =
      r -> new Thread(r, "heartbeat-information-executor");

  /**
   * Queried through get() twice on every call to a().
   */
  private b_2<g_2> storageProvider;
  private final Set<e_2> heartBeatInfos;
  private final Executor executor;

  private d_2(Context applicationContext,
      Set<e_2> heartBeatInfos) {
    // Core size 0 with maximum 1 and an unbounded queue means at most one worker runs queued tasks
    // one at a time, and that worker ends after 30 idle seconds.
    this(
        new z<>(() -> g_2.a(applicationContext)),
        heartBeatInfos,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maxPoolSize= */ 1,
            30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            THREAD_FACTORY));
  }

  /**
   * Takes every collaborator as given, so code in the same package can supply its own storage and
   * executor.
   */
  d_2(b_2<g_2> storage,
      Set<e_2> heartBeatInfos,
      Executor executor) {
    this.storageProvider = storage;
    this.heartBeatInfos = heartBeatInfos;
    this.executor = executor;
  }

  // Component registration; depends on Context and the set of e_2.
  public static n<f_2> b() {
    // The factory reads Context and the e_2 set out of the container and passes them to the
    // private constructor; the chain ends with d().
    return n.a(f_2.class)
        .b(u.j(Context.class))
        .b(u.k(e_2.class))
        .f(container -> new d_2(
                container.a(Context.class),
                container.b(e_2.class)))
        .d();
  }

  @Override
  public f_2.a a(String heartBeatTag) {
    // One timestamp is shared by both queries so they judge the same instant.
    long now = System.currentTimeMillis();
    boolean isTagHeartBeat = storageProvider.get().d(heartBeatTag, now);
    boolean isAnyHeartBeat = storageProvider.get().c(now);

    // Both answers are computed before branching, so each query runs on every call. Both true
    // gives COMBINED, only the global answer gives GLOBAL, only the tag answer gives SDK, and
    // neither gives NONE. For example, d true and c false yields SDK, code 1.
    f_2.a heartBeatResult;
    if (isTagHeartBeat && isAnyHeartBeat) {
      heartBeatResult = f_2.a.COMBINED;
    } else if (isAnyHeartBeat) {
      heartBeatResult = f_2.a.GLOBAL;
    } else if (isTagHeartBeat) {
      heartBeatResult = f_2.a.SDK;
    } else {
      heartBeatResult = f_2.a.NONE;
    }
    return heartBeatResult;
  }
}
