package com.calrolix.cheyihui.view.adapter;

/**
 * Wheel items for the inclusive range minValue..maxValue.
 */
public class NumericWheelAdapter implements ItemSource {

	/** The default max value */
	private static final int DEFAULT_MAX_VALUE = 9;

	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;

	// Values
	private int minValue;
	private int maxValue;

	// format
	private String format;

	/**
	 * Default constructor
	 */
	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getSize() {
		// The range is inclusive: 0..9 gives 10 items. If maxValue < minValue, the size is zero or
		// negative and no titles are produced.
		return maxValue - minValue + 1;
	}

	@Override
	public String getTitle(int index) {
		String item = null;
		if (index >= 0 && index < getSize()) {
			int value = minValue + index ;
			item = format != null ? String.format(format, value) : Integer.toString(value);
		}
		return item;
	}
	@Override
	public int getHeaderCount() {
		// Width of the widest value. For example, min -15 and max 9 give 2 digits plus 1 for the
		// sign, which is 3.
		int maxLength = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        // one extra character for the minus sign
        maxLength= minValue < 0 ? maxLength + 1 : maxLength;
        return maxLength;
	}
}
