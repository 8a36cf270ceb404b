// Stand-in for the tab-select callback of the FlycoTabLayout library (not served by Maven Central).
package com.flyco.tablayout.listener;

/**
 * Told when a tab of a SlidingTabLayout is tapped: onTabSelect for a tab that was not the current
 * one, onTabReselect for the current one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
