package com.calrolix.ffb.parallaxpager;

/**
 * Stores parallax effect parameters, filled from the a_in, a_out, x_in, x_out,
 * y_in and y_out attributes of a view.
 */
public class ParallaxParams {
    protected float alphaOut;
    protected float alphaIn;

    protected float xIn;
    protected float xOut;

    protected float yOut;
    protected float yIn;

    /**
     * ParallaxLayoutFactory does not set mode, so it stays 0 there.
     */
    protected int mode;
}
