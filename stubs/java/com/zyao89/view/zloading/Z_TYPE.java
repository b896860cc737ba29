// Stand-in for ZLoading (com.zyao89.view.zloading), not the real library; written from the app's calls.
package com.zyao89.view.zloading;

/**
 * The kind of loading animation. The stand-in shows the platform's spinner for every kind.
 */
public enum Z_TYPE {
    STAR_LOADING
}
