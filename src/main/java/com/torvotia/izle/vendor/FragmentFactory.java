package com.torvotia.izle.vendor;

import android.os.Bundle;

import com.torvotia.izle.fragments.BaseFragment;

public class FragmentFactory {

    /**
     * Bir fragmenti generic deger olarak verip, dogru baslatip geri dondurur
     * @param type Tur
     * @param layoutId BaseFragment icin layout
     * @return The fragment
     */
    public static <T extends BaseFragment> T newFragment(Class<T> type, int layoutId) {
        BaseFragment fragment = null;
        try {
            // Needs a public no-argument constructor. On any failure a plain BaseFragment with the
            // same layout id is returned, not an instance of T.
            fragment = type.newInstance();
            Bundle args = new Bundle();
            args.putInt("layoutResId", layoutId);
            fragment.setArguments(args);
        } catch(Exception e) {
            e.printStackTrace();
            fragment = new BaseFragment().setLayoutResId(layoutId);
        }
        return (T) fragment;
    }

}
