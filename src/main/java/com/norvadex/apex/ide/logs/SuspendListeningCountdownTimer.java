/*
 * Swing component that draws an HH:MM:SS countdown of the time left in a suspend delay as slanted
 * seven-segment digits. start records the delay and start time; each paint works out the remaining
 * time from the clock, draws the digits with vector lines, and queues another repaint one second
 * later, so the display ticks while it is painted. stop cancels the pending repaint. Its preferred
 * size follows the parent's inner height with a fixed width-to-height ratio.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.concurrency.JobScheduler;
import com.intellij.util.ui.UIUtil;

import java.awt.BasicStroke;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.jetbrains.annotations.Nullable;

public class SuspendListeningCountdownTimer extends JComponent {

  /**
   * Segment masks: bit n is set when digit n lights that segment, and paintDigit tests them
   * against 1 << digit.
   */
  private final static int TOP = 0b1111101101;
  private final static int TOP_LEFT = 0b1101110001;
  private final static int TOP_RIGHT = 0b1110011111;
  private final static int MIDDLE = 0b1101111100;
  private final static int BOTTOM_LEFT = 0b0101000101;
  private final static int BOTTOM_RIGHT = 0b1111111011;
  private final static int BOTTOM = 0b1101101101;

  /**
   * Created once so every scheduled tick hands the same Runnable to the event thread.
   */
  private final Runnable myRepaintRunnable;

  @Nullable
  private ScheduledFuture<?> myScheduledFuture;

  private int mySuspendDelayInSeconds = 0;
  private long myStartTime = 0;

  public SuspendListeningCountdownTimer() {
    myRepaintRunnable = this::repaint;
  }

  /**
   * Only records the delay and start time; the countdown shows once the component is next painted.
   */
  public void start(int suspendDelayInSeconds) {
    mySuspendDelayInSeconds = suspendDelayInSeconds;
    myStartTime = System.currentTimeMillis();
  }

  public void stop() {
    // Cancelling the pending tick ends the repaint chain, since only paint queues a new one; any
    // later paint starts it again.
    cancelScheduledRepaintIfNeeded();
  }

  private void cancelScheduledRepaintIfNeeded() {
    if ((myScheduledFuture != null) && (!myScheduledFuture.isDone())) {
      // cancel(false) lets a tick that is already running finish instead of interrupting it.
      myScheduledFuture.cancel(false);
    }
  }

  private void scheduleNextRepaint() {
    // Cancelling first keeps at most one tick pending even if paint runs several times within a
    // second.
    cancelScheduledRepaintIfNeeded();
    myScheduledFuture = JobScheduler.getScheduler().schedule(() -> {
      // The scheduler thread is not the Swing event thread, so the repaint is passed to it.
      UIUtil.invokeLaterIfNeeded(myRepaintRunnable);
    }, 1, TimeUnit.SECONDS);
  }

  @Override
  public Dimension getPreferredSize() {
    int height;
    Container parent = getParent();
    if (isVisible() && (parent != null)) {
      // Example: a parent 30 px tall with 2 px top and bottom insets gives height 26 and width
      // (int)(26 * 3.2) = 83.
      height = parent.getSize().height - parent.getInsets().top - parent.getInsets().bottom;
    } else {
      height = super.getPreferredSize().height;
    }
    return new Dimension((int) (height * 3.2), height);
  }

  @Override
  public Dimension getMaximumSize() {
    // Capping the maximum at the preferred size keeps layouts from stretching the clock.
    return getPreferredSize();
  }

  @Override
  public void paint(Graphics graphics) {
    // Drawing on a copy keeps the transform, stroke and color changes off the caller's Graphics;
    // the copy is disposed in finally.
    Graphics2D graphics2D = (Graphics2D) graphics.create();
    try {
      graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

      // Digits take 70% of the height and are half as wide as tall; e.g. 40 px gives height 28,
      // width 14 and stroke 2.8.
      int height = (int) (getHeight() * 0.7);
      int width = height / 2;
      float thickness = height * 0.1f;

      AffineTransform transform = graphics2D.getTransform();
      if (transform == null) {
        // Shears x by -thickness/height per unit of y to slant the digits, then shifts right three
        // strokes and down a quarter stroke.
        transform = new AffineTransform(1f, 0, -thickness / height, 1, thickness * 3, thickness / 4);
      } else {
        transform.concatenate(new AffineTransform(1f, 0, -thickness / height, 1, thickness * 3, thickness / 4));
      }
      graphics2D.setTransform(transform);
      graphics2D.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      graphics2D.setColor(UIManager.getColor("Label.foreground"));

      int hours;
      int minutes;
      int seconds;
      long now = System.currentTimeMillis();
      long passed = now - myStartTime;
      // Milliseconds left: the delay minus the time since start.
      long remaining = (mySuspendDelayInSeconds * 1000) - passed;
      long secondsInMilli = 1000;
      long minutesInMilli = secondsInMilli * 60;
      long hoursInMilli = minutesInMilli * 60;

      // Example split: 3725000 ms left gives 1 hour with 125000 ms over, 2 minutes with 5000 ms
      // over, and 5 seconds.
      hours = (int) (remaining / hoursInMilli);
      remaining = remaining % hoursInMilli;
      minutes = (int) (remaining / minutesInMilli);
      remaining = remaining % minutesInMilli;
      seconds = (int) (remaining / secondsInMilli);

      int x = 0;
      // Centres the row of digits vertically.
      int y = (getHeight() - height) / 2;

      // HH
      graphics2D.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      // The hours tens digit is drawn only from 10 hours up, but its slot is still skipped so the
      // layout does not shift.
      if (hours >= 10) {
        paintDigit(graphics2D, x, y, width, height, thickness, hours / 10);
      }
      // Each digit moves x by its width plus a gap of two strokes.
      x += width + thickness * 2;
      paintDigit(graphics2D, x, y, width, height, thickness, hours % 10);
      x += width + thickness * 2;

      // :
      graphics2D.draw(
        new Line2D.Float(x, y + height / 2 - thickness * 2, x, y + height / 2 - thickness * 2 + thickness / 20));
      graphics2D.draw(
        new Line2D.Float(x, y + height / 2 + thickness * 2, x, y + height / 2 + thickness * 2 + thickness / 20));
      // Each colon dot drawn above is a line only thickness/20 long that the round caps turn into
      // a dot, two strokes above and below the middle; the colon takes two strokes of width.
      x += thickness * 2;

      // mm
      paintDigit(graphics2D, x, y, width, height, thickness, minutes / 10);
      x += width + thickness * 2;
      paintDigit(graphics2D, x, y, width, height, thickness, minutes % 10);
      x += width + thickness * 2;

      // :
      graphics2D.draw(
        new Line2D.Float(x, y + height / 2 - thickness * 2, x, y + height / 2 - thickness * 2 + thickness / 20));
      graphics2D.draw(
        new Line2D.Float(x, y + height / 2 + thickness * 2, x, y + height / 2 + thickness * 2 + thickness / 20));
      x += thickness * 2;

      // ss
      paintDigit(graphics2D, x, y, width, height, thickness, seconds / 10);
      x += width + thickness * 2;
      paintDigit(graphics2D, x, y, width, height, thickness, seconds % 10);

      // Queuing the next repaint from paint is what keeps the countdown moving once per second.
      scheduleNextRepaint();
    } finally {
      graphics2D.dispose();
    }
  }

  private static void paintDigit(Graphics2D g, int x, int y, int width, int height, float thickness, int digit) {
    // Turns the digit into one bit, so 3 becomes 8 (bit 3), and each mask test asks whether that
    // digit uses the segment.
    digit = 1 << digit;
    int h2 = height / 2;
    // Insets of 5/4, 3/4 and 1/2 of a stroke keep segment ends from meeting at the corners and at
    // the middle bar.
    float t54 = (5 * thickness / 4);
    float t34 = (3 * thickness / 4);
    float t2 = thickness / 2;
    if ((digit & TOP) != 0) {
      g.draw(new Line2D.Float(x + t54, y + t2, x + width - t54, y + t2));
    }
    if ((digit & TOP_LEFT) != 0) {
      g.draw(new Line2D.Float(x + t2, y + t54, x + t2, y + h2 - t34));
    }
    if ((digit & TOP_RIGHT) != 0) {
      g.draw(new Line2D.Float(x + width - t2, y + t54, x + width - t2, y + h2 - t34));
    }
    if ((digit & MIDDLE) != 0) {
      g.draw(new Line2D.Float(x + t54, y + h2, x + width - t54, y + h2));
    }
    if ((digit & BOTTOM_LEFT) != 0) {
      g.draw(new Line2D.Float(x + t2, y + h2 + t34, x + t2, y + height - t54));
    }
    if ((digit & BOTTOM_RIGHT) != 0) {
      g.draw(new Line2D.Float(x + width - t2, y + h2 + t34, x + width - t2, y + height - t54));
    }
    if ((digit & BOTTOM) != 0) {
      g.draw(new Line2D.Float(x + t54, y + height - t2, x + width - t54, y + height - t2));
    }
  }
}
