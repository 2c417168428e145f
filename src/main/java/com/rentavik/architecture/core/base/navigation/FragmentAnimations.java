/*
 * Animation resource ids for fragment transitions; zero means none.
 */
package com.rentavik.architecture.core.base.navigation;

public class FragmentAnimations {

    public int enterAnim = 0;
    public int exitAnim = 0;
    public int popEnterAnim = 0;
    public int popExitAnim = 0;
}
