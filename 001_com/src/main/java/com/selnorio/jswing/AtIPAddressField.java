/*
 * Shows an IP address as four three-column text fields joined by separator labels, and keeps them
 * in step with an AtIPAddressModel in both directions. Model changes arrive through contentChanged
 * and are written into the matching field only when the new value passes the model's segment
 * check. Field edits reach the model through segmentChanged and through a document listener that
 * reacts to removals. Both a field's document and the field itself report segmentDone, which moves
 * focus between neighbouring fields. All UI work goes through the inner SegmentController, whose
 * init must run first because it creates the fields and assigns the model.
 */
package com.selnorio.jswing;

import com.selnorio.jswing.common.CommonDocument;
import com.selnorio.jswing.common.Debug;
import com.selnorio.jswing.common.IPChangeEvent;
import com.selnorio.jswing.common.IPChangeListener;
import com.selnorio.jswing.common.IPEvent;
import com.selnorio.jswing.common.IPListener;
import com.selnorio.jswing.common.JSwingTextField;
import com.selnorio.jswing.resources.JSwingMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

/**
 * Visual component for allowing user to enter an IP address.
 *
 */
 public class AtIPAddressField extends com.selnorio.jswing.a.a
     implements IPListener, IPChangeListener {

     /** The four address segments */
	private Delegate.SegmentController.SegmentField segment1, segment2, segment3, segment4;

	/** labels used to delimit fields */
	private JLabel separator1 = new JLabel(JSwingMessages.MESSAGE_RESOURCE.getText("IPSegmentSeparator"),
																				JLabel.CENTER),
		separator2 = new JLabel(JSwingMessages.MESSAGE_RESOURCE.getText("IPSegmentSeparator"),
                                JLabel.CENTER),
		separator3 = new JLabel(JSwingMessages.MESSAGE_RESOURCE.getText("IPSegmentSeparator"),
                                JLabel.CENTER);

	/**
	 * Assigned by SegmentController.init during construction and replaced by setModel; the inner
	 * controller reads it directly.
	 */
	private AtIPAddressModel model;

	/** The panel to put this in */
	private JPanel panel = new JPanel();

    /** The object to delegate work to */
	private Delegate delegate = new Delegate();

    /* Editable all/none for whole field */
	protected boolean editable = true;
	/**
	 * Cached so isEnabled reports the flag last passed to setEnabled.
	 */
	protected boolean enabled = true;

    /** for ease of reference */
	AtIPAddressField parent = this;

    /**
     * Creates a default AtIPAddressField.
     * You can change it's value later by explicitly
     * calling setIPAddress(string) or getting the
     * underlying AtIPAddressModel.
     */
	public AtIPAddressField() {
		// The model's no-argument constructor builds an address of four zero segments.
		this(new AtIPAddressModel());
	}

    /**
     * Creates an AtIPAddressField with the initial ip address
     */
	public AtIPAddressField(String startingAtString) {
		// The model throws IllegalArgumentException unless the string holds exactly three
		// separators, and throws RuntimeException for a segment outside 0 to 255, so a malformed
		// string aborts construction.
		this(new AtIPAddressModel(startingAtString));
	}

    /** The constructor from the model */
	public AtIPAddressField(AtIPAddressModel mod) {
		// The field initializers for the labels, panel, delegate and parent have already run
		// before this body, so init can use them; init also assigns model.
		delegate.controller.init(mod);

		// Must follow init, because model is null until init assigns it; from here the model's
		// per-segment change events reach contentChanged.
		model.addIPAddressChangeListener(this);
	} // end AtIPAddressField(s)

    /**
     * Updates the model with this value
     */
	public void setIPAddress(String value) {
		// The model splits the string and fires one change event per segment, each of which comes
		// back through contentChanged to update its field; a malformed address throws before any
		// event fires.
		getModel().setIPAddress(value);
	}

    /**
     * Set the field to be editable or not.
     */
	public void setEditable(boolean editable) {
		this.editable = editable;
		// Applies the flag to all four segments and copies segment1's background onto the other
		// parts.
		delegate.controller.setFieldEditable(editable);
	}

	public boolean isEditable() {
		return editable;
	}

	@Override
	public void setEnabled(boolean enabled) {
    	this.enabled = enabled;
    	// Pushes the flag to every segment, separator and the inner panel.
    	delegate.controller.setFieldEnabled(enabled);
    }

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public Border getBorder() {
		// A new etched border is built on each call; the segments return an empty border, so this
		// is the outline drawn around the group.
		return BorderFactory.createEtchedBorder();
	}

	@Override
	public void contentChanged(IPChangeEvent event) {
		// Called by the model once per changed segment; the event carries the segment index and
		// the new value.
		delegate.controller.updateSegment(event);
	}

	public void updateView() {
		// Rewrites all four fields from the model's current values.
		delegate.controller.updateSegments();
	}

    public void setBellEnabled(boolean enabled) {
        delegate.controller.setBellEnabled(enabled);
    }

    /**
     * Segment is a model index from SEGMENT1 to SEGMENT4, that is 0 to 3; any other value throws
     * RuntimeException.
     */
    public boolean isBellEnabled(int segment) {
        return delegate.controller.isBellEnabled(segment);
    }

	public void setModel(AtIPAddressModel model) {
		// Detaches from the old model first so its later changes no longer reach this field, then
		// attaches to the new one and refills the fields from it.
		this.model.removeIPAddressChangeListener(this);
		this.model = model;
		model.addIPAddressChangeListener(this);
		updateView();
	}

	public String getFieldSeparator() {
		return JSwingMessages.MESSAGE_RESOURCE.getText("IPSegmentSeparator");
	}

	public AtIPAddressModel getModel() {
		return model;
	}

	public boolean isEntryValid() {
		// The model counts an empty segment as valid, so an address with blank segments still
		// reports true, while a segment such as 256 makes it false.
		return model.isSegmentsValid();
	}

	private boolean isValidSegment(String seg) {
		// Accepts the empty string or an integer from 0 to 255; for example "" and "255" pass,
		// while "256" and "ab" fail.
		return model.isSegmentValid(seg);
	}


	@Override
	public void segmentChanged(IPEvent event) {
		String newText = event.getText();
		// The source is the document that produced the text; updateModelSegment matches it against
		// the four segment documents by identity.
		Object source = event.getSource();

		// update the model with the new text
		delegate.controller.updateModelSegment(source, newText);
	} // end segmentChanged(...)


	@Override
	public void segmentDone(IPEvent event) {

		Object source = event.getSource();
		// Events from a segment's document go to the focus-advance logic, while events from a
		// SegmentField come from arrow or space keys at the text edges; any other source is
		// ignored.
		if (source instanceof AtIPAddressDocument) {
			delegate.controller.moveFocusOnSegmentDone(event);
		} else if (source instanceof Delegate.SegmentController.SegmentField) {
			delegate.controller.handleFieldKey(event);
		}

	} // end segmentDone(...)


/** delegated class
 *
 * Separation of UI from model for Swing components.
 * The AtIPAddressField uses this.
 *
 */
	class Delegate implements Serializable {
		/**
		 * Created by a field initializer, so it exists before the enclosing constructor body calls
		 * init.
		 */
		SegmentController controller = new SegmentController();

		class SegmentController implements Serializable {

			private void init(final AtIPAddressModel model) {
				// Assigned first because updateSegments, called further down, reads the model.
				AtIPAddressField.this.model = model;

				// Each field is three columns wide, one octet's worth of digits.
				segment1 = new SegmentField("", 3, parent);
				segment2 = new SegmentField("", 3, parent);
				segment3 = new SegmentField("", 3, parent);
				segment4 = new SegmentField("", 3, parent);
				segment1.setName("segment1");
				segment2.setName("segment2");
				segment3.setName("segment3");
				segment4.setName("segment4");

				// The enclosing field listens for the key-driven segmentDone events that each
				// SegmentField fires.
				segment1.addIPListener(parent);
				segment2.addIPListener(parent);
				segment3.addIPListener(parent);
				segment4.addIPListener(parent);

				// The custom documents must be installed before the casts and addDocumentListener
				// calls below, since those act on whatever document is current, and listeners
				// added to the default document would be dropped along with it.
				segment1.setDocument(new AtIPAddressDocument());
				segment2.setDocument(new AtIPAddressDocument());
				segment3.setDocument(new AtIPAddressDocument());
				segment4.setDocument(new AtIPAddressDocument());
				((AtIPAddressDocument) segment1.getDocument()).addIPAddressListener(parent);
				((AtIPAddressDocument) segment2.getDocument()).addIPAddressListener(parent);
				((AtIPAddressDocument) segment3.getDocument()).addIPAddressListener(parent);
				((AtIPAddressDocument) segment4.getDocument()).addIPAddressListener(parent);

				// One listener is shared by all four documents and tells them apart by the event's
				// document; insertions and attribute changes are only logged.
				DocumentListener docListener = new DocumentListener() {
					@Override
					public void changedUpdate(DocumentEvent event) {
						Debug.debug("changedUpdate()");
					}

					@Override
					public void insertUpdate(DocumentEvent event) {
						Debug.debug("insertUpdate()");
					}

					@Override
					public void removeUpdate(DocumentEvent event) {
						// Reads the whole remaining text, not just the removed part, so the model
						// receives the segment's full new value; deleting the last digit of 255
						// sends 25.
						Document doc = event.getDocument();
						String text = null;
						try {
							text = doc.getText(0, doc.getLength());
						} catch (Throwable t) {
							Debug.debug(getClass().getName() + " " + t.getMessage());
						}
						Debug.debug("removeUpdate()...text=|" + text + "|");

						// If the text could not be read, the model is left unchanged.
						if (text == null) return;
						// setSegment throws for non-empty text outside 0 to 255 and does not
						// notify model listeners, so this update never loops back into the fields.
						updateModelSegment(doc, text);

					} // end removeUpdate(event)
				}; // end docListener

				segment1.getDocument().addDocumentListener(docListener);
				segment2.getDocument().addDocumentListener(docListener);
				segment3.getDocument().addDocumentListener(docListener);
				segment4.getDocument().addDocumentListener(docListener);

				// fill the segment fields from the model
				updateSegments();

				// The panel holds seven cells in row 0: fields in columns 0, 2, 4 and 6,
				// separators in 1, 3 and 5, each at natural size with zero weights and zero
				// insets.
				panel.setBackground(SystemColor.white);
				panel.setLayout(new GridBagLayout());

				panel.add(segment1,
										new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																				GridBagConstraints.EAST,
																				GridBagConstraints.NONE,
																				new Insets(0, 0, 0, 0),
																				0, 0));
				panel.add(separator1,
										new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
																				GridBagConstraints.EAST,
																				GridBagConstraints.NONE,
																				new Insets(0, 0, 0, 0),
																				0, 0));
				panel.add(segment2,
										new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
																				GridBagConstraints.EAST,
																				GridBagConstraints.NONE,
																				new Insets(0, 0, 0, 0),
																				0, 0));
				panel.add(separator2,
										new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
																				GridBagConstraints.EAST,
																				GridBagConstraints.NONE,
																				new Insets(0, 0, 0, 0),
																				0, 0));
				panel.add(segment3,
										new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
																				GridBagConstraints.EAST,
																				GridBagConstraints.NONE,
																				new Insets(0, 0, 0, 0),
																				0, 0));
				panel.add(separator3,
										new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
																				GridBagConstraints.EAST,
																				GridBagConstraints.NONE,
																				new Insets(0, 0, 0, 0),
																				0, 0));
				panel.add(segment4,
										new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
																				GridBagConstraints.EAST,
																				GridBagConstraints.NONE,
																				new Insets(0, 0, 0, 0),
																				0, 0));

				// The panel sits centred in the enclosing component with a 2-pixel margin on every
				// side.
				parent.setLayout(new GridBagLayout());
				parent.add(panel,
										new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																				GridBagConstraints.CENTER,
																				GridBagConstraints.NONE,
																				new Insets(2, 2, 2, 2),
																				0, 0));
			} // end init(IPAdressModel)


			/** Sets all segments editable or not. */
			void setFieldEditable(boolean editable) {
				// After each editable change, segment1's current background is copied to the other
				// segments, the separators and the panel, so all parts share one colour.
				segment1.setEditable(editable);
				segment1.setBackground(segment1.getBackground());
				segment2.setEditable(editable);
				segment2.setBackground(segment1.getBackground());
				segment3.setEditable(editable);
				segment3.setBackground(segment1.getBackground());
				segment4.setEditable(editable);
				segment4.setBackground(segment1.getBackground());
				separator1.setBackground(segment1.getBackground());
				separator2.setBackground(segment1.getBackground());
				separator3.setBackground(segment1.getBackground());
				panel.setBackground(segment1.getBackground());
			}

			void setFieldEnabled(boolean enabled) {
				segment1.setEnabled(enabled);
				segment2.setEnabled(enabled);
				segment3.setEnabled(enabled);
				segment4.setEnabled(enabled);
				separator1.setEnabled(enabled);
				separator2.setEnabled(enabled);
				separator3.setEnabled(enabled);
				panel.setEnabled(enabled);
			}


			/** informed by a listener on the model */
			void updateSegment(IPChangeEvent event) {
				// The index comes from the model constants, 0 to 3; any other index leaves field
				// null, and the resulting exception is caught and logged below, as is any failure
				// from setText.
				int segmentIndex = event.getChangedSegmentIndex();
				String newValue = event.getNewValue();
				SegmentField field = null;

				switch (segmentIndex) {
					case AtIPAddressModel.SEGMENT1 :
					field = segment1;
					break;
					case AtIPAddressModel.SEGMENT2 :
					field = segment2;
					break;
					case AtIPAddressModel.SEGMENT3 :
					field = segment3;
					break;
					case AtIPAddressModel.SEGMENT4 :
					field = segment4;
					break;
				} // end switch

				try {
					// An invalid value is not shown, and the field keeps its previous text.
					if (isValidSegment(newValue)) {
						field.setText(newValue);
					}
				} catch (Throwable t) {
					Debug.debug("2. AtIPAddressField.contentChanged(), " + t.getMessage());
				}
			} // end updateSegment(). IPChangeEvent


			/** Copies the model's segment values into the fields. */
			void updateSegments() {
				// The model values are read into locals before the fields are cleared, because
				// clearing a non-empty field fires removeUpdate, which writes an empty segment
				// into the model.
				String segment1Text = String.valueOf(model.getSegment(AtIPAddressModel.SEGMENT1));
				String segment2Text = String.valueOf(model.getSegment(AtIPAddressModel.SEGMENT2));
				String segment3Text = String.valueOf(model.getSegment(AtIPAddressModel.SEGMENT3));
				String segment4Text = String.valueOf(model.getSegment(AtIPAddressModel.SEGMENT4));

				try {
					segment1.setText("");
					segment2.setText("");
					segment3.setText("");
					segment4.setText("");
					// Any exception from clearing or inserting is swallowed, which can leave a
					// field empty.
					segment1.getDocument().insertString(0, segment1Text, new SimpleAttributeSet());
					segment2.getDocument().insertString(0, segment2Text, new SimpleAttributeSet());
					segment3.getDocument().insertString(0, segment3Text, new SimpleAttributeSet());
					segment4.getDocument().insertString(0, segment4Text, new SimpleAttributeSet());
				} catch (Exception e) {
					// do not care
				}

			} // end updateSegments()


			void setBellEnabled(boolean enabled) {
                // Assumes each segment's document is a CommonDocument; any other document type
                // throws ClassCastException here.
                CommonDocument cDoc1 = (CommonDocument) segment1.getDocument();
                CommonDocument cDoc2 = (CommonDocument) segment2.getDocument();
                CommonDocument cDoc3 = (CommonDocument) segment3.getDocument();
                CommonDocument cDoc4 = (CommonDocument) segment4.getDocument();

                cDoc1.setBellEnabled(enabled);
                cDoc2.setBellEnabled(enabled);
                cDoc3.setBellEnabled(enabled);
                cDoc4.setBellEnabled(enabled);
            } // end setBellEnabled(boolean)
	

			boolean isBellEnabled(int segment) {
                if (segment != AtIPAddressModel.SEGMENT1 && segment != AtIPAddressModel.SEGMENT2 &&
                        segment != AtIPAddressModel.SEGMENT3 && segment != AtIPAddressModel.SEGMENT4) {
                            // Rejects any index outside SEGMENT1 to SEGMENT4, so the final return
                            // false is not reached.
                            throw new RuntimeException(JSwingMessages.MESSAGE_RESOURCE.getText("ILLEGAL_IP_SEGMENT") +
                                                    " " + segment);
                }

                if (segment == AtIPAddressModel.SEGMENT1) {
                    return ((CommonDocument) segment1.getDocument()).isBellEnabled();
                } else if (segment == AtIPAddressModel.SEGMENT2) {
                    return ((CommonDocument) segment2.getDocument()).isBellEnabled();
                } else if (segment == AtIPAddressModel.SEGMENT3) {
                    return ((CommonDocument) segment3.getDocument()).isBellEnabled();
                } else if (segment == AtIPAddressModel.SEGMENT4) {
                    return ((CommonDocument) segment4.getDocument()).isBellEnabled();
                }

                return false;
            }

			void updateModelSegment(Object source, String newText) {
				// Sources are matched by identity against the four current documents, so the
				// event's source must be a segment's document rather than the field itself.
				int index = -1;
				if (source == segment1.getDocument()) {
					index = AtIPAddressModel.SEGMENT1;
				} else if (source == segment2.getDocument()) {
					index = AtIPAddressModel.SEGMENT2;
				} else if (source == segment3.getDocument()) {
					index = AtIPAddressModel.SEGMENT3;
				} else if (source == segment4.getDocument()) {
					index = AtIPAddressModel.SEGMENT4;
				}

				model.setSegment(index, newText);
			} // end updateModelSegment(doc, text)


			void moveFocusOnSegmentDone(IPEvent event) {
				// Only CURSOR_MOVE_NEXT from the first three documents has an effect; a completed
				// fourth segment has no successor, and other event types are ignored.
				int evtType = event.getEventType();
				Object source = event.getSource();
				String newText = event.getText();

				// 2: the segment is complete
				if (evtType == IPEvent.CURSOR_MOVE_NEXT) {
					if (source == segment1.getDocument()) {
						segment2.grabFocus();
						// The event's text is copied only into an empty next field, and only if it
						// is a valid segment, so existing content there is never overwritten.
						if ((segment2.getText() == null ||
							segment2.getText().equals("")) &&
							isValidSegment(newText)) {
							segment2.setText(newText);
						}
					} else if (source == segment2.getDocument()) {
						segment3.grabFocus();
						if ((segment3.getText() == null ||
							segment3.getText().equals("")) &&
							isValidSegment(newText)) {
							segment3.setText(newText);
						}
					} else if (source == segment3.getDocument()) {
						segment4.grabFocus();
						if ((segment4.getText() == null ||
							segment4.getText().equals("")) &&
							isValidSegment(newText)) {
							segment4.setText(newText);
						}
					} // end of segment2, segment3
				} // end segment done
			} // end moveFocususOnSegmentDone(IPEvent)

			/** Moves the focus between segments when a SegmentField
				reports a key pressed at the edge of its text */

			void handleFieldKey(IPEvent event) {
				// Here the source is the SegmentField itself, so it is compared with the fields
				// rather than with their documents.
				int evtType = event.getEventType();
				Object source = event.getSource();

				// 2: forward to the next segment, 1: back to the previous one
				if (evtType == IPEvent.CURSOR_MOVE_NEXT) {
					JTextField nextSegment = null;
					if (source == segment1) {
						nextSegment = segment2;
					} else if (source == segment2) {
						nextSegment = segment3;
					} else if (source == segment3) {
						nextSegment = segment4;
					}
					// we are done with segment 4, nowhere to focus on
					if (nextSegment == null) return;

					// give the next segment the focus immediately
					nextSegment.grabFocus();

					// For the space key the next field also runs copy and then paste, and its
					// caret is put at the start; the right arrow only moves focus.
					if (event.getKeyCode() == KeyEvent.VK_SPACE) {
						nextSegment.copy();
						nextSegment.paste();
						nextSegment.setCaretPosition(0);
					}
				} else if  (evtType == IPEvent.CURSOR_MOVE_PREVIOUS) {
					// The three checks are independent, but the source can match only one field,
					// so at most one focus change happens; segment1 has no predecessor.
					if (source == segment4) {
						segment3.grabFocus();
					}
					if (source == segment3) {
						segment2.grabFocus();
					}
					if (source == segment2) {
						segment1.grabFocus();
					}
				}
			} // end handleFieldKey(IPEvent)
			
// inner class
/**
 * A single segment text field that reports key presses at the
 * edges of its text to its listeners
 */
class SegmentField extends JSwingTextField {
	/**
	 * Holds IPListeners in registration order; addIPListener skips duplicates, so each listener is
	 * called once per event.
	 */
	private Vector listeners = new Vector();

	public SegmentField(String text, int columns, JComponent parent) {
		super(text, columns);

		// Every key press is inspected, and handleKey decides whether it crosses a segment edge.
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				handleKey(ke);
			}
		});

		// center the contents
		super.setHorizontalAlignment(JTextField.CENTER);
	} // end SegmentField(s)


	public void addIPListener(IPListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}


	public void removeIPListener(IPListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}


	protected void fireSegmentDone(IPEvent event) {
		// Listeners are called in registration order, by index over the live vector.
		for (int i=0; i<listeners.size(); i++) {
			IPListener listener = ((IPListener) listeners.elementAt(i));
			listener.segmentDone(event);
		}
	} // end fireSegmentDone(...)


	public void handleKey(KeyEvent key) {
		int keyCode = key.getKeyCode();

		// Right arrow or space at the end of the text asks to move on, and left arrow at position
		// 0 asks to go back; with 12 in the field and the caret after the 2, right arrow fires
		// CURSOR_MOVE_NEXT carrying the key code and no text.
		if (keyCode == KeyEvent.VK_RIGHT ||
			keyCode == KeyEvent.VK_SPACE) {
			if (isCaretAtEnd()) {
				fireSegmentDone(new IPEvent(this,
																							IPEvent.CURSOR_MOVE_NEXT,
																							keyCode,
																							null));

			}
		} else if (keyCode == KeyEvent.VK_LEFT) {
			if (isCaretAtStart()) {
				fireSegmentDone(new IPEvent(this,
																							IPEvent.CURSOR_MOVE_PREVIOUS,
																							keyCode,
																							null));
			}

		}

	} // end handleKey(KeyEvent)


	protected boolean isCaretAtEnd() {
		// The caret is at the end when its position equals the document length; in an empty field
		// both are 0, so the field counts as being both at its end and at its start.
		int textLen = getDocument().getLength();
		if (getCaretPosition() == textLen) {
			return true;
		}

		return false;
	} // isCaretAtEnd()


	protected boolean isCaretAtStart() {
		if (getCaretPosition() == 0) {
			return true;
		}

		return false;
	}

	public Border getBorder() {
		// Segments draw no border of their own, so only the enclosing component's etched border
		// outlines the group.
		return BorderFactory.createEmptyBorder();
	}
} // end class SegmentField


		} // end SegmentController

	} // end Delegate

} // end AtIPAddressField
