/*
 * Serves as the LayoutInflater.Factory that creates each inflated view. For every view it creates,
 * it reads six float XML attributes into a ParallaxParams stored under the parallax_view_tag key.
 * Creation tries three sources in turn: the Context when that is itself a Factory, then the
 * wrapped delegate factory, then the inflater's createView with framework package prefixes. A null
 * result lets the inflater's own creation path take over.
 */
package com.calrolix.ffb.parallaxpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Creates views and attaches the X- Y- Alpha coefficients read from xml attributes.
 */
public class ParallaxLayoutFactory implements LayoutInflater.Factory {

    /**
     * Unqualified tag names are tried with these prefixes in order, so "TextView" resolves to
     * android.widget.TextView on the first attempt.
     */
    private static final String[] sClassPrefixList = {
            "android.widget.",
            "android.webkit.",
            "android.view."
    };

    private ParallaxInflater mInflater;
    private final LayoutInflater.Factory mDelegateFactory;

    public ParallaxLayoutFactory(ParallaxInflater inflater, LayoutInflater.Factory delegateFactory) {
        mInflater = inflater;
        mDelegateFactory = delegateFactory;
    }

    /**
     * Creates a view by name, trying the framework package prefixes for unqualified names.
     */
    protected View createView(String name, Context context, AttributeSet attrs) {
        // A name containing a dot is treated as fully qualified and is created without a prefix.
        if (name.contains(".")) {
            return createViewWithPrefix(name, null, context, attrs);
        } else {
            for (String sClassPrefix : sClassPrefixList) {
                View view = createViewWithPrefix(name, sClassPrefix, context, attrs);
                if (view != null) {
                    return view;
                }
            }
            return null;
        }
    }


    protected View createViewWithPrefix(String name, String prefix, Context context, AttributeSet attrs) {
        View view = null;
        try {
            // Any exception is swallowed, so a prefix that does not match yields null and the loop
            // moves on to the next prefix.
            view = mInflater.createView(name, prefix, attrs);
        } catch (Exception ignored) {
        }
        return view;
    }


    protected void applyParallaxAttributes(View view, Context context, AttributeSet attrs) {

        // The getFloat indexes below follow the order of this attribute array, and any attribute
        // missing from the XML reads as 0f.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.a_in, R.attr.a_out,
                R.attr.x_in, R.attr.x_out, R.attr.y_in, R.attr.y_out});

        if (a != null) {

            if (a.length() > 0) {
                final ParallaxParams params = new ParallaxParams();

                params.alphaIn = a.getFloat(0, 0f);
                params.alphaOut = a.getFloat(1, 0f);
                params.xIn = a.getFloat(2, 0f);
                params.xOut = a.getFloat(3, 0f);
                params.yIn = a.getFloat(4, 0f);
                params.yOut = a.getFloat(5, 0f);

                view.setTag(R.id.parallax_view_tag, params);
            }
            // The TypedArray goes back to the framework here and must not be read after this call.
            a.recycle();
        }
    }

    /**
     * Tries the context, then the delegate factory, then creates the view itself.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;

        // An Activity or other Context that implements Factory gets the first chance to create the
        // view, ahead of the delegate.
        if (context instanceof LayoutInflater.Factory) {
            view = ((LayoutInflater.Factory) context).onCreateView(name, context, attrs);
        }

        if (mDelegateFactory != null && view == null) {
            view = mDelegateFactory.onCreateView(name, context, attrs);
        }

        if (view == null) {
            view = createView(name, context, attrs);
        }

        if (view != null) {
            applyParallaxAttributes(view, context, attrs);
        }

        return view;
    }
}
