package com.calrolix.ffb.parallaxpager;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Layout inflater that installs a {@link ParallaxLayoutFactory} to read parallax attributes
 * from inflated views.
 */
public class ParallaxInflater extends LayoutInflater {
    /**
     * @param original The original LayoutInflater to copy.
     * @param newContext The new Context to use.
     */
    protected ParallaxInflater(LayoutInflater original, Context newContext) {
        // super copies the original's factory, so the wrapper below wraps it.
        super(original, newContext);
        installFactory();
    }

    /**
     * The instanceof check keeps a clone from wrapping an existing ParallaxLayoutFactory a second
     * time.
     */
    private void installFactory(){
        // Don't already have our own wrapper.
        if (!(getFactory() instanceof ParallaxLayoutFactory)) {
            // Wrap whatever factory this instance already had.
            setFactory(new ParallaxLayoutFactory(this, getFactory()));
        }
    }

    /**
     * Returning a ParallaxInflater keeps the factory on inflaters cloned for other contexts.
     */
    @Override public LayoutInflater cloneInContext(Context newContext) {
        return new ParallaxInflater(this, newContext);
    }
}
