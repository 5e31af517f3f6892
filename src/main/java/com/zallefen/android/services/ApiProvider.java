/*
 * Builds one shared Retrofit instance on first use and hands out NetworkInterface proxies from it.
 * setContext must run before the first getApi, because building reads the package version, the
 * cache directory and the context. Every request passes through an interceptor that sets the
 * Referer and User-Agent headers, and responses go through a 10 MiB disk cache. Bodies are
 * converted by a factory that picks the Simple XML converter when XmlBody is present and Gson
 * otherwise. Gson reads date strings into Date objects through a custom deserializer.
 */
package com.zallefen.android.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class ApiProvider {

    /**
     * Null until the first getApi call builds it, so getRetrofit returns null before then.
     */
    private static Retrofit retrofit;
    private static Context context;

    /**
     * A format template with four placeholders, filled once in getApi with the app version name,
     * the device manufacturer, the model and the Android release. The formatted string replaces
     * the template, so the interceptor reads the final value.
     */
    private static String userAgent = "Sudtirol+Mobile+Guide/%s+(%s %s;+Android+%s)";

    /**
     * Only the first call builds the client. Each call, including later ones, asks Retrofit for a
     * new NetworkInterface proxy over the same instance.
     */
    public static NetworkInterface getApi() {
        if (retrofit == null) {
            try {
                String packageName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                // Example: version 2.3 on a device reporting manufacturer X, model Y and release
                // 12 gives Sudtirol+Mobile+Guide/2.3+(X Y;+Android+12).
                userAgent = String.format(userAgent, info.versionName, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // 10 * 1024 * 1024 = 10,485,760 bytes of response cache in the app's cache directory.
            Cache cache = new Cache(context.getCacheDir(), 10 * 1024 * 1024);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request origin = chain.request();
                        // The copy keeps the original method and body and overrides only the two
                        // headers. header() replaces any value the request already carried under
                        // that name.
                        Request.Builder requestBuilder = origin.newBuilder()
                                .header("Referer", "ZallefenGuide")
                                .header("User-Agent", userAgent)
                                .method(origin.method(), origin.body());
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    })
                    .cache(cache)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();

            // IDENTITY matches JSON keys to Java field names exactly as written.
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://api.tourguide.example"))
                    .client(okHttpClient)
                    .addConverterFactory(new DelegatingConverterFactory(
                            GsonConverterFactory.create(gson),
                            SimpleXmlConverterFactory.create()))
                    .build();
        }


        return retrofit.create(NetworkInterface.class);
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }

    public static void setContext(Context context) {
        ApiProvider.context = context;
    }

    /**
     * Routes body conversion to the XML factory when an XmlBody annotation is among those Retrofit
     * passes, and to the default factory otherwise. The scan stops at the first match.
     */
    @SuppressWarnings("WeakerAccess")
    public static class DelegatingConverterFactory extends Converter.Factory {

        private final Converter.Factory defaultFactory;
        private final Converter.Factory xmlFactory;

        DelegatingConverterFactory(Converter.Factory defaultFactory, Converter.Factory xmlFactory) {
            this.defaultFactory = defaultFactory;
            this.xmlFactory = xmlFactory;
        }

        /**
         * For request bodies only the parameter's own annotations are checked, so XmlBody must sit
         * on the body parameter, not on the method.
         */
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            for (Annotation annotation : parameterAnnotations) {
                if (annotation instanceof XmlBody)
                    return xmlFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
            }

            return defaultFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }

        /**
         * For responses Retrofit passes the method's annotations, so here XmlBody goes on the
         * interface method.
         */
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof XmlBody)
                    return xmlFactory.responseBodyConverter(type, annotations, retrofit);
            }

            return defaultFactory.responseBodyConverter(type, annotations, retrofit);
        }

        /**
         * Runtime retention is needed because Retrofit reads these annotations by reflection when
         * it builds each call.
         */
        @Retention(RetentionPolicy.RUNTIME)
        @interface XmlBody
        {
        }
    }

    /**
     * Tries the yyyy-MM-dd'T'HH:mm:ss pattern first, read as Europe/Rome local time, then the
     * MM/dd/yyyy pattern. It returns null instead of throwing when neither pattern matches.
     */
    private static class DateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) throws JsonParseException {
            String dateString = json.getAsString();
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
            // Gson may deserialize on several threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
            try {
                return simpleDateFormat.parse(dateString);
            } catch (ParseException e) {
                // This fallback formatter has no time zone set, so it parses in the device's
                // default zone.
                simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                try {
                    return simpleDateFormat.parse(dateString);
                } catch (ParseException e1) {
                    return null;
                }
            }
        }
    }
}
