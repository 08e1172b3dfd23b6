package com.selnorio.jswing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Vector;

/**
 * A class to render a progress bar which contains color coded progress
 * information. It is useful for creating a display that shows the overall
 * percentage of completion as well as the percentages of completion of
 * subprocesses.
 * <p>
 * This class draws a series of rectangles and textual information within a
 * display pane with specified height and width. The rectangles denote the
 * percentage of partitions completed. The color of each rectangle is specified
 * by client code.
 * <p>
 * The color and starting and ending percentages of each rectangle are stored in
 * an array of <code>ProgressElement</code> objects. This array, or element set,
 * is the means by which the contents of this display are rendered.
 * <p>
 * Rendering is done through repeated calls to <code>paint()</code> or
 * <code>repaint()</code>. The objects in the element set are used without
 * modification; scaled copies are made for drawing. The overall progress
 * percentage is displayed as textual information contained within the
 * progress bar.
 * <p>
 * Client code must ensure that the elements contained in the elements array
 * provide for the total percentage of completion desired. For example, if a
 * total progress bar of 100% is desired, the proper elements must be in the
 * array with an ending percentage-completion value of 100.
 */
public class AtPartitionedProgressPane extends com.selnorio.jswing.a.a
{

	/**
	 * Internal flag which used to indicate that the progress bar elements
	 * represent absolute progress percentages.
	 */
	private static final int	DISPLAY_ABSOLUTE	= 1;

	/**
	 * Internal flag which used to indicate that the progress bar elements
	 * represent values relative to the minimum/maximum range.
	 */
	private static final int	DISPLAY_RELATIVE	= 2;

	/**
	 * Flag indicating that a legend of the element labels and their
	 * percentages is rendered below the progress bar.
	 */
	public static final int				MODE_LEGEND			= 1;

	/**
	 * Flag indicating that the start and end percentages of the individual
	 * blocks are rendered below the progress bar.
	 */
	public static final int				MODE_LABEL			= 2;

    /**
     * Indicates the legend range should be rendered adjacent to the beginning
     * of the progress bar.
     *
     * @see getLegendAlignment
     */
    public static final int LEADING     =      1;

    /**
     * Indicates the legend range should be rendered below the middle of the
     * progress bar.
     *
     * @see getLegendAlignment
     */
    public static final int CENTERED    =      2;

    /**
     * Indicates the legend range should be rendered adjacent to the end of
     * the progress bar.
     *
     * @see getLegendAlignment
     */
    public static final int TRAILING    =      3;


    /**
     * Contains the alignment setting of the legends.
     *
     * @see getLegendAlignment
     */
    protected int legendAlignment = LEADING;
    
	/** Contains the preferred width of this display pane. */
	private int					preferredWidth	= 100;

	/** Contains the preferred height of this display pane. */
	private int					preferredHeight	= 20;

	private Dimension			prefSize		= new Dimension();

	/**
	 * Determines whether a border is drawn around the entire display pane.
	 */
	protected boolean			drawBorder		= true;

	/** Formatter used to display the progress percentages. */
	protected NumberFormat		numberFormatter	= NumberFormat.getInstance();

	/**
	 * Contains the number of digits after the decimal point for the progress
	 * values that are displayed.
	 */
	protected int				precision		= 0;

	/**
	 * Contains the progress elements specifying the graphical
	 * progress-completion bar.
	 */
	protected ProgressElement[]		elements;

	/**
	 * Flag specifying whether displayed information is relative or absolute.
	 * The default value is <code>DISPLAY_ABSOLUTE</code>.
	 */
	protected int				displayType		= DISPLAY_ABSOLUTE;

	/** Contains the first valid percentage contained in the element set. */
	protected int				minimumValue;

	/** Contains the last valid percentage contained in the element set. */
	protected int				maximumValue;

	/**
	 * Background color of the progress-bar pane. In essence, this is the
	 * color with which the various progress blocks step through.
	 */
	protected Color				progressBarBg;

	/**
	 * Foreground color for those portions of the progess-bar labels that
	 * appear over the progress bar itself (as opposed to over the background
	 * color of the panel). In essence, these are letters and symbols that are
	 * drawn over the progress bar.
	 */
	protected Color				progressBarFg	= SystemColor.black;

	/**
	 * Foreground color for those portions of the progess-bar labels that
	 * appear over the background of the panel (as opposed to over the
	 * progress bar itself).
	 */
	protected Color				progressLabelFg	= SystemColor.black;

	/**
	 * Vertical gap between the progress bar and the textual legend.
	 */
	protected double			verticalGap		= 3;

	/**
	 * Horizontal gap between the progress bar and the textual legend
	 */
	protected double			horizontalGap	= 3;

	/**
	 * Padding around the various elements (borders, progress bar and text
	 * labels) of the display.
	 */
	protected Insets			insets			= new Insets( 3, 3, 3, 15 );

	/**
	 * Determines whether this component displays a legend or block labels.
	 */
	protected int				labelDrawMode	= MODE_LEGEND;


	/**
	 * Creates a progress pane with the specified range.
	 *
	 * @param minimumValue	contains the minimum value in the range.
	 * @param maximumValue	contains the maximum value in the range.
	 */
	public AtPartitionedProgressPane ( int minimumValue, int maximumValue )
	{
		super();

		// The range is read only when displayType is DISPLAY_RELATIVE. The default type is
		// DISPLAY_ABSOLUTE.
		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;
	}
	
    /**
     * Sets the alignment of the legend under the progress bar. The supplied
     * orientation should be <code>LEADING</code>, <code>CENTERED</code> or
     * <code>TRAILING</code>.
     *
     * @param newOrientation the new orientation of the legend.
     *
     * @see getLegendAlignment
     */
    public void setLegendAlignment ( int newOrientation )
    {
        this.legendAlignment = newOrientation;
    }

    /**
     * Returns an integer indicating the alignment of the legend placement. The
     * returned value will be <code>LEADING</code>, <code>CENTERED</code> or
     * <code>TRAILING</code>.
     *
     * @see setLegendAlignment
     */
    public int getLegendAlignment ( )
    {
        return this.legendAlignment;
    }
    
	/**
	 * Returns the <em>draw-mode</em> that determines which textual information
	 * is rendered in addition to the progress bar itself.
	 */
	public int getLabelDrawMode ()
	{
		return labelDrawMode;
	}

	/**
	 * Places some textual, context-specific information in the component. The
	 * textual information is rendered in addition to the progress bar itself.
	 *
	 * @param drawMode contains the <em>draw-mode</em> for this component.
	 */
	public void setLabelDrawMode ( int drawMode )
	{
		// Any value other than MODE_LABEL results in the legend being drawn.
		labelDrawMode = drawMode;
	}

	/**
	 * Sets the vertical gap between the progress bar and the legend.
	 *
	 * @param newVerticalGap contains the new vertical gap in pixels.
	 */
	public void setVerticalGap ( double newVerticalGap )
	{
		verticalGap = newVerticalGap;
	}

	/**
	 * Returns the horizontal gap between the progress bar and the label.
	 */
	public double getHorizontalGap ()
	{
		return horizontalGap;
	}

	/**
	 * Sets the horizontal gap between the progress bar and the label.
	 */
	public void setHorizontalGap ( double newHorizontalGap )
	{
		horizontalGap = newHorizontalGap;
	}

	/**
	 * Returns the vertical gap between the progress bar and the legend.
	 */
	public double getVerticalGap ()
	{
		return verticalGap;
	}

	/**
	 * Gets the background color of the progress-bar element.
	 */
	public Color getProgressBarBackground ()
	{
		if ( progressBarBg == null )
		{
			// With no bar colour set, the bar uses the component background and blends into the
			// pane.
			return getBackground();
		}

		return progressBarBg;
	}

	/**
	 * Sets the local background-color variable.
	 *
	 * @param newProgressBarBg contains the new background color.
	 */
	public void setProgressBarBackground ( Color newProgressBarBg )
	{
		progressBarBg = newProgressBarBg;
	}

	/**
	 * Gets the foreground color of the progress-bar element.
	 */
	public Color getProgressBarForeground ()
	{
		return progressBarFg;
	}

	/**
	 * Sets the local foreground-color variable.
	 *
	 * @param newProgressBarFg contains the new foreground color.
	 */
	public void setProgressBarForeground ( Color newProgressBarFg )
	{
		progressBarFg = newProgressBarFg;
	}

	/**
	 * Gets the foreground color of the progress-bar labels.
	 */
	public Color getProgressLabelForeground ()
	{
		return progressLabelFg;
	}

	/**
	 * Sets the local foreground-label color variable.
	 *
	 * @param newProgressLabelFg contains the new foreground-label color.
	 */
	public void setProgressLabelForeground ( Color newProgressLabelFg )
	{
		progressLabelFg = newProgressLabelFg;
	}

	/**
	 * Sets the precision used when displaying the progress-bar percentage
	 * values.
	 *
	 * @param newPrecision the precision to use when displaying the
	 *                         progress-bar percentage values.
	 */
	public void setPrecision ( int newPrecision )
	{
		this.precision = newPrecision;
	}

	/**
	 * Returns the precision used when displaying the progress-bar percentage
	 * values.
	 */
	public int getPrecision ()
	{
		return this.precision;
	}

	/**
	 * Returns the NumberFormat used by this class. By default, the instance
	 * from <code>NumberFormat.getInstance()</code> is used to return String
	 * representations of the values in the instance. However this instance can
	 * be replaced with a custom version by calling the
	 * <code>setNumberFormatter()</code> method if required.
	 *
	 * @see setNumberFormatter
	 */
	public NumberFormat getNumberFormatter ()
	{
		return this.numberFormatter;
	}

	/**
	 * Sets the formatter used to display the values in this instance. By
	 * default, the instance from <code>NumberFormat.getInstance()</code> is
	 * used. However this instance can be replaced with a custom version by
	 * calling this method.
	 */
	public void setNumberFormatter ( NumberFormat newFormatter )
	{
		this.numberFormatter = newFormatter;
	}

	/**
	 * Indicates the minimum value contained in the element set.
	 */
	public int getMinimumValue ()
	{
		return minimumValue;
	}

	/**
	 * Set the minimum value for the element range.
	 *
	 * @param newMinimumValue contains the mimimum value for the range.
	 */
	public void setMinimumValue ( int newMinimumValue )
	{
		minimumValue = newMinimumValue;
	}

	/**
	 * Indicates the maximum value contained in the element set.
	 */
	public int getMaximumValue ()
	{
		return maximumValue;
	}

	/**
	 * Set the maximum value for the element range.
	 *
	 * @param newMaximumValue contains the maximum value for the range.
	 */
	public void setMaximumValue ( int newMaximumValue )
	{
		maximumValue = newMaximumValue;
	}


	/**
	 * Gets the pane's preferred width.
	 */
	public int getPreferredWidth ()
	{
		return preferredWidth;
	}

	/**
	 * Gets the pane's preferred height.
	 */
	public int getPreferredHeight ()
	{
		return preferredHeight;
	}

	/**
	 * Sets the pane's preferred width.
	 */
	public void setPreferredWidth ( int newPreferredWidth )
	{
		preferredWidth = newPreferredWidth;
	}

	/**
	 * Sets the pane's preferred height.
	 */
	public void setPreferredHeight ( int newPreferredHeight )
	{
		preferredHeight = newPreferredHeight;
	}

	/**
	 * Gets the preferred size.
	 */
	public Dimension getPreferredSize ()
	{
		// A value of -1 for either preferred dimension means the superclass's preferred size is
		// used for that dimension.
		if ( preferredWidth == -1 )
		{
			if ( preferredHeight == -1 )
			{
				return super.getPreferredSize();
			}
			else
			{
				Dimension superSize = super.getPreferredSize();

				superSize.height = preferredHeight;

				return superSize;
			}
		}
		else
		{
			Dimension superSize = super.getPreferredSize();

			// When a width is fixed, the same prefSize object is returned on every call. A
			// caller's change to it lasts until the next call overwrites it.
			prefSize.width = preferredWidth;

			if ( preferredHeight == -1 )
			{
				prefSize.height = superSize.height;
			}
			else
			{
				prefSize.height = preferredHeight;
			}

			return prefSize;
		}
	}

	/**
	 * Determines whether to draw a border around the entire display pane.
	 *
	 * @return <code>true</code> if so, otherwise <code>false</code>.
	 */
	public boolean isDrawBorder ()
	{
		return drawBorder;
	}

	/**
	 * Sets whether a border should be drawn around the entire display pane.
	 *
	 * @param newDrawBorder <code>true</code> if the border should be drawn.
	 */
	public void setDrawBorder ( boolean newDrawBorder )
	{
		this.drawBorder = newDrawBorder;
	}

	/**
	 * Sets the padding around the elements that are used to render the
	 * progress-bar display.
	 */
	public void setInsets ( Insets newInsets )
	{
		this.insets = newInsets;
	}

	/**
	 * Gets the padding around the elements that are used to render the
	 * progress-bar display.
	 */
	public Insets getInsets ()
	{
		// This overrides Component.getInsets and returns the field itself, which may be null.
		// Changes made to the returned object affect the next paint.
		return this.insets;
	}

	/**
	 * Returns the portion of the display pane above the progress bar that
	 * cannot be used to show any element of the progress bar.
	 *
	 * @return the top inset.
	 */
	protected double getTopInset ()
	{
		if ( insets != null )
		{
			return insets.top;
		}

		// These fallbacks match the default insets field (3, 3, 3, 15) and are used when insets
		// was set to null.
		return 3;
	}

	/**
	 * Returns the portion of the display pane left of the progress bar that
	 * cannot be used to show any element of the progress bar.
	 *
	 * @return the left inset.
	 */
	protected double getLeftInset ()
	{
		if ( insets != null )
		{
			return insets.left;
		}

		return 3;
	}

	/**
	 * Returns the portion of the display pane below the labels that cannot be
	 * used to show any element of the progress bar.
	 *
	 * @return the bottom inset.
	 */
	protected double getBottomInset ()
	{
		if ( insets != null )
		{
			return insets.bottom;
		}

		return 3;
	}

	/**
	 * Returns the portion of the display pane right of the progress bar that
	 * cannot be used to show any element of the progress bar.
	 *
	 * @return the right inset.
	 */
	protected double getRightInset ()
	{
		if ( insets != null )
		{
			return insets.right;
		}

		return 15;
	}


	/**
	 * Sets the progress elements that contain the progress-bar block
	 * assignments.
	 *
	 * @param newElements contains the element-set objects.
	 */
	public synchronized void setProgressElements ( ProgressElement[] newElements )
	{
		// The array is stored as given, not copied. Later changes to it appear on the next
		// repaint.
		this.elements = newElements;

		repaint();
    }

	/**
	 * Render the component.
	 */
	public void paint ( Graphics g )
	{
		super.paint( g );

		// Paint background.
		int w = getSize().width;
		int h = getSize().height;

		g.setColor( getBackground() );
		g.fillRect( 0, 0, w, h );

		// Draw border.
		if ( isDrawBorder() )
		{
			drawBorder( g, w, h );
		}

		// Draw progress bar
		drawProgressBar( g );
	}

	/**
	 * Draws a border around the entire display pane. The border is defined
	 * from the top-left to the bottom-right, with a starting pixel point of
	 * (1, 1).
	 *
	 * @param g a graphics context with which to draw the border.
	 */
	protected void drawBorder ( Graphics g, int width, int height )
	{
		int x = 1;
		int y = 1;

		// Darker border portion above.
		g.setColor( getBackground().darker() );
		// Darker top and left lines with brighter bottom and right lines give the pane a sunken
		// look.
		g.drawLine( x, y, width - 3, y );
		g.drawLine( x, height - 3, x, y );

		g.setColor( getBackground().brighter() );
		g.drawLine( width - 3, y, width - 3, height - 3 );
		g.drawLine( width - 3, height - 3, x, height - 3 );
    }

	/**
	 * Renders the progress bar element.
	 */
	protected void drawProgressBar ( Graphics g )
	{
		int i;

		Graphics2D g2d = (Graphics2D)g;

		FontMetrics fm = getFontMetrics( getFont() );
		
		double fontHeight = fm.getHeight();

		// Get starting and ending position for the progress bar and legend set
		double topEdge = getTopInset();
		double leftEdge = getLeftInset();
		double bottomEdge = getBarBottom();
		double rightEdge = getSize().width - getRightInset();

		// Get the actual height and width of the display elements
		double barWidth = rightEdge - leftEdge;
		double barHeight = bottomEdge - topEdge;
		// The outline is 2 px narrower than the bar width, which leaves room on the right for its
		// stroke.
		double displayWidth = barWidth - 2;

		Rectangle2D.Double baseRectangle = new Rectangle2D.Double( leftEdge, topEdge, displayWidth, barHeight );

		// Fill the background of the progress bar
		g2d.setColor( getProgressBarBackground() );
		g2d.fill( baseRectangle );

		// Draw outline around the progress bar
		g2d.setColor( getForeground().darker() );
		g2d.draw( baseRectangle );

		// With no elements only the empty outlined bar is drawn, with no percentage label or
		// legend.
		if ( ( elements == null ) || ( elements.length == 0 ) )
		{
			return;
		}

		// Compute percentage and factor for drawing
		ProgressElement[] pixelElements = new ProgressElement[elements.length];
		

		ProgressElement[] progressData = new ProgressElement[elements.length];

		// Block coordinates are measured in pixels from x1. Example: a 200 px bar gives 2 px per
		// percent, so a block from 10 to 35 covers pixels 20 to 70.
		double pixelsPerPercent = barWidth / 100d;

		if ( displayType == DISPLAY_ABSOLUTE )
		{
			progressData = elements;
			pixelElements = scaleElements( progressData, pixelsPerPercent );
			
		}
		else if ( displayType == DISPLAY_RELATIVE )
		{
			// Values are scaled so that a span of delta maps to 100 percent. Example: with a range
			// of 0 to 200, a block from 50 to 100 becomes 25 to 50 percent. If both bounds are
			// equal, delta is 0 and the scale is infinite.
			double delta = maximumValue - minimumValue;

			progressData = new ProgressElement[elements.length];

			double scale = 100d / delta;
			
			for ( i = 0; ( elements != null ) && ( i < elements.length ); i++ )
			{
				ProgressElement element = elements[i];
				ProgressElement newBlock = new ProgressElement( scale * element.start, scale * element.end );

				newBlock.background = element.background;
				newBlock.foreground = element.foreground;

				progressData[i] = newBlock;
			}

			pixelElements = scaleElements( progressData, pixelsPerPercent );
		}

		// Fill the block of each element inside the progress bar
		double x1 = baseRectangle.x + 1;
		double y1 = baseRectangle.y + 1;

		for ( i = 0; ( pixelElements != null ) && ( i < pixelElements.length ); i++ )
		{
			ProgressElement element = pixelElements[i];

			double currentX = x1 + element.start;
			double nextX = x1 + element.end;

			double displayedRectWidth = nextX - currentX;

			Rectangle2D.Double rect = null;

			// The last block is drawn one pixel narrower so its fill stays inside the outline
			// drawn above.
			if ( i == ( pixelElements.length - 1 ) )
			{
				rect = new Rectangle2D.Double( currentX, y1, displayedRectWidth - 1, barHeight - 1 );
			}
			else
			{
				rect = new Rectangle2D.Double( currentX, y1, displayedRectWidth, barHeight - 1 );
			}

			// Blocks are scaled against the full barWidth, but the outline is only displayWidth
			// (barWidth - 2) wide. A block ending at 100% would overrun it, so its width is cut
			// back to the outline's right edge. Example: leftEdge 3, barWidth 200 gives an outline
			// edge at 201, while a block ending at 100% reaches 4 + 200 = 204 and is trimmed by 3.
			if ( ( rect.x + rect.width ) > ( baseRectangle.x + baseRectangle.width ) )
			{
				rect.width = ( baseRectangle.x + baseRectangle.width ) - rect.x;
			}

			g2d.setColor( element.background );
			g2d.fill( rect );
		}

		// Render the label for the progress bar
		NumberFormat nf = getNumberFormatter();

		if ( nf == null )
		{
			nf = NumberFormat.getInstance();
		}

		// The precision is written into the configured formatter itself, so it remains set on the
		// object returned by getNumberFormatter.
		nf.setMaximumFractionDigits( getPrecision() );

		double maxPercent = 0d;

		// The displayed total is the largest end value among the blocks, not a sum of their
		// lengths. Blocks may therefore overlap or leave gaps without changing the label.
		for ( i = 0; ( progressData != null ) && ( i < progressData.length ); i++ )
		{
			ProgressElement element = progressData[i];

			if ( maxPercent < element.end )
			{
				maxPercent = element.end;
			}
		}

		String label = nf.format( maxPercent );

		label = label + "%";

		double xLocation = leftEdge + ( barWidth / 2d );
		// drawString takes a baseline. Adding 2/5 of the font height to the vertical centre
		// roughly centres the text vertically; with a height of 15 the baseline is 6 px below the
		// centre. Horizontally the text starts at the midpoint rather than being centred on it.
		double yLocation = baseRectangle.y + ( baseRectangle.height / 2d ) + ( ( 2d * fontHeight ) / 5d );

		g2d.setColor( getProgressBarForeground() );
		g2d.setFont( getFont() );

		g2d.drawString( label, (int)xLocation, (int)yLocation );

		// Draw the start and end percentages below the bar, skipping any label
		// that would overlap the previous one
		if ( getLabelDrawMode() == MODE_LABEL )
		{
			double currentY = bottomEdge + getVerticalGap() + ( ( fontHeight * 3d ) / 4d );
			// previousX holds the right edge of the last label placed. A label is drawn only if it
			// starts to the right of that edge; otherwise it is skipped rather than overlapped.
			// previousX still advances past a skipped label.
			double previousX = 0d;

			for ( i = 0; ( progressData != null ) && ( i < progressData.length ); i++ )
			{
				ProgressElement element = progressData[i];

				// pixelElements and progressData are both built from elements and share its length
				// and order.
				ProgressElement pixelElement = pixelElements[i];

				double currentX = leftEdge + pixelElement.start;

				if ( i == 0 )
				{
					String sLabel = nf.format( element.start );
					double labelWidth = fm.stringWidth( sLabel );

					if ( currentX < 1 )
					{
						currentX = 1;
					}

					// Write current starting percentage
					if ( previousX < currentX )
					{
						g2d.setColor( getProgressLabelForeground() );
						g2d.drawString( sLabel, (int)currentX, (int)currentY );
					}

					// Right edge of the start label, used to decide whether the first end label
					// would overlap it.
					double nextLabelX = currentX + labelWidth;

					sLabel = nf.format( element.end );
					labelWidth = fm.stringWidth( sLabel );

					// End labels are centred under the block's end position and are clamped to x =
					// 1 so they never start off the left edge.
					double nextX = leftEdge + pixelElement.end - labelWidth / 2d;

					if ( nextX < 1 )
					{
						nextX = 1;
					}

					// Write next starting percentage
					if ( nextLabelX < nextX )
					{
						g2d.setColor( getProgressLabelForeground() );
						g2d.drawString( sLabel, (int)nextX, (int)currentY );
					}

					previousX = nextX + labelWidth;
				}
				else
				{
					String sLabel = nf.format( element.end );

					double labelWidth = fm.stringWidth( sLabel );
					double nextLabelX = leftEdge + pixelElement.end - labelWidth / 2d;

					if ( nextLabelX < 1 )
					{
						nextLabelX = 1;
					}

					// Write next starting percentage
					if ( previousX < nextLabelX )
					{
						g2d.setColor( getProgressLabelForeground() );
						g2d.drawString( sLabel, (int)nextLabelX, (int)currentY );
					}

					previousX = nextLabelX + labelWidth;
				}
			}

			return;
		}

		// Else, draw the legend below, but still paint the progress bar
		double currentX = leftEdge;
		double currentY = bottomEdge + getVerticalGap();

		Vector<LegendItem> legendItems = new Vector<LegendItem>();

		// Only leading alignment lays out legend items
		if ( getLegendAlignment() == CENTERED )
		{
		}
		else if ( getLegendAlignment() == LEADING )
		{
			for ( i = 0; ( progressData != null ) && ( i < progressData.length ); i++ )
			{
				ProgressElement element = progressData[i];
				// The legend shows each block's own length, e.g. "Load (25%)" for a block from 10
				// to 35. A null label leaves only " (25%)".
				double value = element.end - element.start;

				String sLabel = "";

				if ( element.label != null )
				{
					sLabel = sLabel + element.label;
				}

				sLabel = sLabel + " (";
				sLabel = sLabel + nf.format( value );
				sLabel = sLabel + "%";
				sLabel = sLabel + ")";

				LegendItem legendItem = new LegendItem();

				legendItem.foreground = element.foreground;
				legendItem.background = element.background;

				legendItem.rectX = currentX;
				// Each legend item is a square swatch half the font height wide, then a
				// horizontalGap, the text, and two gaps before the next item. Example: font height
				// 16, gap 3: swatch 8 px, text at +11, next item at +11 + text width + 6.
				legendItem.rectY = bottomEdge + getVerticalGap() + fontHeight / 3d;
				legendItem.rectWidth = fontHeight / 2d;
				legendItem.rectHeight = fontHeight / 2d;

				currentX = currentX + ( fontHeight / 2d + getHorizontalGap() );

				legendItem.text = sLabel;
				legendItem.textX = currentX;
				legendItem.textY = currentY + fontHeight / 2d + ( ( 2d * fontHeight ) / 5d );

				legendItems.add( legendItem );

				currentX = currentX + fm.stringWidth( sLabel ) + ( 2d * getHorizontalGap() );
			}
		}
		else if ( getLegendAlignment() == TRAILING )
		{
		}
		else
		{
			// Any alignment other than the three constants throws from within paint.
			// setLegendAlignment does not check its argument.
			throw new RuntimeException( "Unknown legend alignment: " + getLegendAlignment() );
		}

		// This may run over off of the width of the canvas. The caller can
		// take care of this by limiting the data that is passed

		for ( i = 0; i < legendItems.size(); i++ )
		{
			LegendItem legendItem = legendItems.get( i );

			Rectangle2D.Double rect = new Rectangle2D.Double( legendItem.rectX, legendItem.rectY, legendItem.rectWidth, legendItem.rectHeight );

			g2d.setColor( legendItem.background );
			g2d.fill( rect );

			g2d.setColor( Color.black );
			g2d.draw( rect );

			g2d.setColor( legendItem.foreground );
			g2d.drawString( legendItem.text, (int)legendItem.textX, (int)legendItem.textY );
		}

		return;
    }

	/**
	 * Scales an array of progress blocks by the specified factor. Note that
	 * this does not alter the original elements; instead, copies are made and
	 * then modified.
	 *
	 * @param elements contains the elements.
	 * @param scale         specifies the scaling factor to apply to each
	 *                         element.
	 *
	 * @return an array of scaled elements, or <code>null</code> if there are
	 *         no elements.
	 */
	private ProgressElement[] scaleElements ( ProgressElement[] elements, double scale )
	{
		if ( ( elements == null ) || ( elements.length == 0 ) )
		{
			// Returns null for an empty input, so callers must check for null before indexing.
			return null;
		}

		ProgressElement[] scaledBlocks = new ProgressElement[elements.length];

		for ( int j = 0; ( elements != null ) && ( j < elements.length ); j++ )
		{
			ProgressElement element = elements[j];
			ProgressElement newElement = new ProgressElement( scale * element.start, scale * element.end );

			newElement.background = element.background;
			newElement.foreground = element.foreground;
			newElement.label = element.label;

			scaledBlocks[j] = newElement;
		}

		return scaledBlocks;
	}

	// The y-location where the bottom of the progress bar can be rendered.
	private double getBarBottom ()
	{
		FontMetrics ft = getFontMetrics( getFont() );
		double textheight = ft.getHeight();
		// Space below the bar is reserved for two vertical gaps, the bottom inset and one line of
		// text. Example: height 60, gaps 3, bottom inset 3, text height 15 leaves the bar bottom
		// at y = 36.
		double bottomSpace = 2d * getVerticalGap() + getBottomInset() + textheight;
		bottomSpace = getSize().height - bottomSpace;
		
		return bottomSpace;
	}


	/**
	 * A data structure for legend items
	 */
	class LegendItem implements Serializable
	{
		public Color background;

		public Color foreground;

		public String text;

		public double textX;

		public double textY;

		public double rectX;

		public double rectY;

		public double rectWidth;

		public double rectHeight;
	}
}
