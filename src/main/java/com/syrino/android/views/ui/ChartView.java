/*
 * Draws a filled, smoothed area chart over ten fixed slots, shaded with the hot-cold gradient.
 * initialize stores the input points and marks the view dirty. The path is built on a size change,
 * or on the next draw if still dirty, by scaling the slots to the view's size and joining them
 * with cubic curves. Each draw also reports the chosen gradient colour and index to an optional
 * listener. initialize must run before the first size change, since path building reads its
 * points.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.syrino.android.views.component.content.feed.PollHotColdComponent;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View {

  public interface OnMarkerRenderEventListener
  {
    void onRenderMarker(int color, int colorIndex);
  }

  /**
   * The number of x slots. Input points fill these slots and the curve has one fewer segment than
   * this.
   */
  private static final int CHART_SEGMENTS = 10;

  private Path path = new Path();
  private Paint paint = new Paint();
  private List<Point> markers;
  private List<Point> rawMarkers;
  private int maxValue = 0;
  private int colorIndex;
  private int xRange = 0;
  /**
   * Stays true after initialize until a path is built, because onSizeChanged is not called again
   * when the size is unchanged.
   */
  private boolean needsLayout = true;
  private OnMarkerRenderEventListener markerListener;

  public ChartView(Context context)
  {
    super(context);
  }

  public ChartView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ChartView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    // The shader is recreated from the current width, so the gradient always spans the full view.
    paint.setShader(PollHotColdComponent.getHotColdGradient(w));
    paint.setStyle(Paint.Style.FILL);

    layoutPoints(w, h);

    // create path
    path.reset();
    path.moveTo(markers.get(0).x, markers.get(0).y);

    // Each segment's two control points sit at the horizontal midpoint, each at its own endpoint's
    // height, so the curve flattens at every marker.
    for (int i = 1; i < CHART_SEGMENTS; i++)
    {
      Point p0 = markers.get(i - 1);
      Point p1 = markers.get(i);

      int x1 = p0.x + (p1.x - p0.x) / 2;
      int y1 = p0.y;
      int x2 = p1.x - (p1.x - p0.x) / 2;
      int y2 = p1.y;

      path.cubicTo(x1, y1, x2, y2, p1.x, p1.y);
    }

    // These lines close the shape down to the bottom corners and back to the start, so FILL shades
    // the area under the curve.
    path.lineTo(w, h);
    path.lineTo(0, h);
    path.lineTo(markers.get(0).x, markers.get(0).y);

    needsLayout = false;
  }


  @Override
  protected void onDraw(Canvas canvas)
  {
    if (needsLayout)
    {
      // The measured size is used as both the new and old size, only to rebuild the path after
      // initialize.
      onSizeChanged(getMeasuredWidth(), getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
      needsLayout = false;
    }
    canvas.drawPath(path, paint);
    // The listener is called on every draw, not only once per initialize.
    notifyMarkerRender(PollHotColdComponent.getColorFromGradient(colorIndex), colorIndex);
  }

  public void initialize(List<Point> chartPoints, int colorIndex, int xRange)
  {
    // Clearing the path and paint drops the old shape and shader. The shader is set again when the
    // path is rebuilt.
    path.rewind();
    paint.reset();
    paint.setAntiAlias(true);

    this.xRange = xRange;

    this.colorIndex = colorIndex;

    rawMarkers = buildPoints(chartPoints);

    setDrawingCacheEnabled(true);
    // Forces the next onDraw to rebuild the path, even if the view's size never changes.
    needsLayout = true;
  }

  public void setMarkerRenderEventListener(OnMarkerRenderEventListener listener)
  {
    markerListener = listener;
  }

  private List<Point> buildPoints(List<Point> chartPoints)
  {
    // Every slot starts at y 0, so any slot that no input point covers draws at the baseline.
    List<Point> result = new ArrayList<>(CHART_SEGMENTS);

    for (int i = 0; i < CHART_SEGMENTS; i++)
    {
      Point p = new Point();
      p.x = i;
      p.y = 0;
      result.add(p);
    }

    // The maximum is reset first, so earlier data does not affect it. An empty list leaves it at
    // 0, which turns off scaling in layoutPoints.
    maxValue = 0;
    for (Point p : chartPoints)
    {
      if (p.y > maxValue)
      {
        maxValue = p.y;
      }
    }

    // fill in markers
    for (Point p : chartPoints)
    {
      // Each point writes its y into the slot chosen by its x, so the x must lie in 0..9. If two
      // points share an x, the later y wins.
      int index = (p.x * xRange) / xRange;
      result.get(index).y = p.y;
    }

    colorIndex = (colorIndex * xRange) / xRange;

    return result;
  }

  /**
   * This is called during initial measure of the view when
   * ready to create a clean path
   */
  private void layoutPoints(int width, int height)
  {
    // Markers are rebuilt as copies on every layout, so scaling never changes the raw slot values
    // reused on the next resize.
    markers = new ArrayList<>(CHART_SEGMENTS);
    for (Point p : rawMarkers)
    {
      markers.add(new Point(p));
    }

    if (maxValue == 0)
    {
      return;
    }

    int verticalUnitHeight;
    float yRatio = 1.0f;
    // Three or more is full scale; smaller maxima shrink the chart. For example, height 300 and
    // maxValue 2 give a ratio of 2/3 and a unit height of round(300 * 0.6667 * 0.8667) = 173. A y
    // of 2 then maps to 300 - 173 = 127.
    if (maxValue >= 3)
    {
      yRatio = 1.0f;
    }
    else
    {
      yRatio = (float) maxValue / 3;
    }
    verticalUnitHeight = Math.round((height * yRatio) * 0.8666667f);
    // scale markers to the view size
    for (Point p : markers)
    {
      p.x = (p.x * width) / xRange;
      p.y = height - (p.y * verticalUnitHeight) / maxValue;

      // A zero value would sit exactly on the bottom edge. It is lifted by a sixtieth of the unit
      // height; with 173 that is 300 - 2 = 298.
      if (p.y == height)
      {
        p.y = height - (verticalUnitHeight / 60);
      }
    }
  }

  private void notifyMarkerRender(int color, int colorIndex)
  {
    if (markerListener != null)
    {
      markerListener.onRenderMarker(color, colorIndex);
    }
  }
}
