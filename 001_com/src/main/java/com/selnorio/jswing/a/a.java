package com.selnorio.jswing.a;

/**
 * Base panel of the widgets AtCalendar, AtTimeField, AtIPAddressField, AtPartitionedProgressPane
 * and of AtProgressDialog's content pane. It is a TrialPanel, so every window that shows one of
 * them carries the "JSwing - Trial Only" watermark.
 */
public class a extends TrialPanel
{
 public a()
  {
   super();
  }
}
