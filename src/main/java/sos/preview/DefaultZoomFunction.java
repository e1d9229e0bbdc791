package sos.preview;

/**
 * The default implementation of the <a href="ZoomFunction.html">
 * <code>ZoomFunction</code></a> interface.
 */
public class DefaultZoomFunction implements ZoomFunction {
	
	/**
	 * The percentage change in a zoom scale for each call to
	 * <code>zoomIn</code> and <code>zoomOut</code>. For example, a
	 * value of 0.25 means that four clicks corrospond to a 100%
	 * change, i.e. a change of 1.0.
	 */
	private double jump;
	
	/* The minimum scale allowed. */
	private double minimumScale;
	
	/* The maximum scale allowed. */
	private double maximumScale;
	
	/**
	 * Creates an instance of <code>DefaultZoomFunction</code>. The jump is
	 * 25%; the minimum scale is 0.01 and the maximum scale is unrestricted.
	 */
	public DefaultZoomFunction() {
		// A Double.MAX_VALUE maximum means zoomIn never clamps in practice.
		this(0.25, 0.01, Double.MAX_VALUE);
	}
	
	/**
	 * Creates an instance of <code>DefaultZoomFunction</code> with the given
	 * jump, a minimum scale of 0.01 and an unrestricted maximum scale.
	 *
	 * @param jump the percentage change for each call to <code>zoomIn</code>
	 * and <code>zoomOut</code>
	 * @throws java.lang.IllegalArgumentException if <code>jump</code> is negative
	 */
	public DefaultZoomFunction(double jump) throws IllegalArgumentException {
		this(jump, 0.01, Double.MAX_VALUE);
	}
	
	/**
	 * Creates an instance of <code>DefaultZoomFunction</code>. The maximum
	 * scale is unrestricted.
	 *
	 * @param jump the percentage change for each call to <code>zoomIn</code>
	 * and <code>zoomOut</code>
	 * @param min the minimum scale
	 * @throws java.lang.IllegalArgumentException if <code>jump</code> or
	 * <code>min</code> is negative
	 */
	public DefaultZoomFunction(double jump, double min) throws IllegalArgumentException {
		this(jump, min, Double.MAX_VALUE);
	}
	
	/**
	 * Creates an instance of <code>DefaultZoomFunction</code>.
	 *
	 * @param jump the percentage change for each call to <code>zoomIn</code>
	 * and <code>zoomOut</code>
	 * @param min the minimum scale
	 * @param max the maximum scale
	 * @throws java.lang.IllegalArgumentException if <code>jump</code>,
	 * <code>min</code> or <code>max</code> is negative, or <code>max</code>
	 * is less than <code>min</code>.
	 */
	public DefaultZoomFunction(double jump, double min, double max) throws IllegalArgumentException {
		if (jump < 0)
			throw new IllegalArgumentException("jump cannot be negative");
		if (min < 0)
			throw new IllegalArgumentException("minimumScale cannot be negative");
		if (max < 0)
			throw new IllegalArgumentException("maximumScale cannot be negative");
		// Equal minimum and maximum values are allowed, which pins every zoom to that single
		// scale.
		if (max < min)
			throw new IllegalArgumentException("maximumScale cannot be less than minimumScale");
			
		minimumScale = min;
		maximumScale = max;
		this.jump = jump;
	}
	
	/**
	 * Returns the zoom scale after one user zoom in request. The scale
	 * is multiplied by <code>1 + jump</code> and limited to the maximum
	 * scale.
	 *
	 * @param scale the scale before zooming in
	 * @return the scale after zooming in
	 */
	public double zoomIn(double scale) {
		// With a jump of 0.25, a scale of 1.0 becomes 1.25. A jump of zero leaves the scale
		// unchanged.
		double value = scale * (1 + jump);
		return Math.min(maximumScale, value);
	}
	
	/**
	 * Returns the zoom scale after one user zoom out request. The scale
	 * is divided by <code>1 + jump</code> and limited to the minimum
	 * scale.
	 *
	 * @param scale the scale before zooming out
	 * @return the scale after zooming out
	 */
	public double zoomOut(double scale) {
		// Zooming out divides by the same factor, so zoomIn followed by zoomOut returns the
		// original scale unless a limit was hit. For example, 1.25 / 1.25 = 1.0.
		double value = scale / (1 + jump);
		return Math.max(minimumScale, value);
	}
}
