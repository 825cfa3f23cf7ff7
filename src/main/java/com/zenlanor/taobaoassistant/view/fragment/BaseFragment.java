package com.zenlanor.taobaoassistant.view.fragment;

import android.support.v4.app.Fragment;

/**
 * Common superclass of the main tab fragments.
 */
public class BaseFragment extends Fragment {
}
