/*
 * Hosts a ViewPager of tutorial pages built from the list given to newInstance, with a navigation
 * toolbar showing page progress and a register button. newInstance copies the list and stores the
 * completion listener. onCreateView binds the views, attaches a TutorialPagerAdapter, registers
 * this fragment as page change listener, and then calls onPageSelected(0) itself so the toolbar is
 * right for the first page. TutorialsActivity reads the pager through getPager to step back a page
 * when back is pressed.
 */
package com.zallefen.android.ui.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.Tutorial;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.account.AccountActivity;
import com.zallefen.android.ui.tutorial.adapter.TutorialPagerAdapter;
import com.zallefen.android.ui.tutorial.listener.TutorialCompletionListener;

import java.util.ArrayList;
import java.util.List;

public class TutorialsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tutorial_pager)
    protected ViewPager vpTutorialPager;
    @BindView(R.id.tutorial_nav_toolbar)
    protected Toolbar tbNavToolbar;
    @BindView(R.id.btn_register)
    protected Button btnRegister;

    @BindView(R.id.buffer)
    protected LinearLayout buffer;

    private TutorialPagerAdapter adapter;

    /**
     * setTutorials copies into this list, so later changes to the caller's list don't reach the
     * adapter; it is not kept in the arguments, so a recreated fragment starts empty.
     */
    private List<Tutorial> tutorials = new ArrayList<>();
    private TutorialCompletionListener listener;

    public static TutorialsFragment newInstance(List<Tutorial> tutorials, TutorialCompletionListener listener) {
        TutorialsFragment fragment = new TutorialsFragment();
        fragment.setTutorials(tutorials);
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(TutorialCompletionListener listener) {
        this.listener = listener;
    }

    private void setTutorials(List<Tutorial> tutorials) {
        this.tutorials.clear();
        this.tutorials.addAll(tutorials);
    }

    private void setupRegisterButton() {
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start account activity for registration
                Intent intent = new Intent(getActivity(), AccountActivity.class);
                // Uses the same "type" extra as TutorialsActivity's registration paths, but this
                // screen stays underneath because nothing calls finish.
                intent.putExtra("type", "registration");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nothing to do
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing to do
    }

    @Override
    public void onPageSelected(int position) {

        // update toolbar
        if(adapter.getCount() == 1){
            tbNavToolbar.findViewById(R.id.tutorial_nav_toolbar_title).setVisibility(View.GONE);
            buffer.setVisibility(View.VISIBLE);
        }
        else if(adapter.getCount() > 1) {
            TextView tvPageProgress = (TextView) tbNavToolbar.findViewById(R.id.tutorial_nav_toolbar_title);
            // Position is zero-based, so with three pages the second one reads "2 / 3"; the number
            // formatting uses App.getLanguageLocale.
            tvPageProgress.setText(String.format(App.getLanguageLocale(), "%d / %d", position + 1, adapter.getCount()));
        } else {
            // Reached only when the adapter has no pages; the navigation icon is removed.
            tbNavToolbar.setNavigationIcon(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate layout
        View rootView = inflater.inflate(R.layout.fragment_tutorials, container, false);

        // bind views
        ButterKnife.bind(this, rootView);

        // create and set adapter
        adapter = new TutorialPagerAdapter(getFragmentManager(), tutorials);
        // getFragmentManager returns the manager holding this fragment, so the page fragments
        // share it rather than using a child manager.
        vpTutorialPager.setAdapter(adapter);

        // add page change listener
        vpTutorialPager.addOnPageChangeListener(this);

        // update toolbar
        onPageSelected(0);

        // setup register button
        setupRegisterButton();

        return rootView;
    }

    @Override
    public void updateToolbar() {
    }

    public ViewPager getPager() {
        return this.vpTutorialPager;
    }
}
