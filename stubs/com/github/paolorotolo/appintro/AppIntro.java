/* Stand-in for the AppIntro library (its AndroidX release is not served): an activity that pages through the slides
   added with addSlide, with Skip and Next/Done buttons below a separator. */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the slides in a pager whose adapter reads the slide list, so addSlide works only
 * after onCreate builds the pager. Next advances until the last slide, then calls onDonePressed;
 * Skip calls onSkipPressed. Both hooks get the current slide, or null with no slides, and do
 * nothing unless overridden.
 */
public abstract class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private View separator;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNext();
            }
        });
        separator = new View(this);
        Button skip = new Button(this);
        skip.setText("Saltar");
        skip.setOnClickListener(v -> onSkipPressed(currentSlide()));
        next = new Button(this);
        next.setOnClickListener(v -> {
            if (pager.getCurrentItem() < slides.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                onDonePressed(currentSlide());
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(skip, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(next, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        root.addView(buttons);
        setContentView(root);
    }

    private Fragment currentSlide() {
        return slides.isEmpty() ? null : slides.get(pager.getCurrentItem());
    }

    private void updateNext() {
        next.setText(pager.getCurrentItem() < slides.size() - 1 ? "Siguiente" : "Hecho");
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        pager.getAdapter().notifyDataSetChanged();
        updateNext();
    }

    public void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }
}
