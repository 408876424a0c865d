package com.solrara.taoke.fragment;

import android.support.v4.app.Fragment;

public class HotSearchFragment extends Fragment {
}
