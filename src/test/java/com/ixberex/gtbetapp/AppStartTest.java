/*
 * Checks the first screen after the app starts: the tab bar's three captioned tabs with the first
 * one selected, the calendar shown in that tab, and the login screen in the other two tabs while
 * nobody is logged in.
 */
package com.ixberex.gtbetapp;

import android.support.design.widget.TabLayout;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixberex.gtbetapp.gui.LoginFragment;
import com.ixberex.gtbetapp.gui.racedata.CalendarFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestCase {

    @Test
    public void startShowsTheTabBarAndTheCalendar() {
        MainActivity activity = startApp();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"RACES", "FAVORITES", "ACCOUNT"};
        for (int i = 0; i < titles.length; i++) {
            // Each tab uses a custom view whose title text view carries the caption; the count
            // assertion above keeps getTabAt in range.
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.title);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(0, tabs.getSelectedTabPosition());

        CalendarFragment calendar = (CalendarFragment) activity.getCurrentFragment(0);
        List<String> texts = visibleTexts(calendar.getView());
        // The list of shown texts is the failure message, so a missing text reports what the
        // screen did show.
        assertTrue(texts.toString(), texts.containsAll(List.of("Today", "Race data", "Next races", "Quinte+")));
        assertTrue(calendar.getView().findViewById(R.id.calendar_datePicker) instanceof DatePicker);
    }

    @Test
    public void favoritesAndAccountAskForALoginWhileNobodyIsLoggedIn() {
        MainActivity activity = startApp();

        assertTrue(activity.getCurrentFragment(1) instanceof LoginFragment);
        assertTrue(activity.getCurrentFragment(2) instanceof LoginFragment);
    }
}
