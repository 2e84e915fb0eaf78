// Stand-in for the Baidu Map SDK's MapView: a plain view drawing its BaiduMap's overlays (no tiles) and passing marker taps on.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Lifecycle calls do nothing here; the real view pauses and resumes its rendering through
	 * them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Only the overlays are dropped; the real view releases its map resources here.
	 */
	public void onDestroy() {
		map.overlays.clear();
	}

	/**
	 * Both control switches are ignored, so no scale bar or zoom buttons appear, unlike the real
	 * view.
	 */
	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	int widthOr(int dflt) {
		return getWidth() > 0 ? getWidth() : dflt;
	}

	int heightOr(int dflt) {
		return getHeight() > 0 ? getHeight() : dflt;
	}

	// Web Mercator: world size 256 * 2^zoom pixels.
	private static double x(double lng) {
		return (lng + 180) / 360 * 256;
	}

	private static double y(double lat) {
		double r = Math.toRadians(Math.max(-85, Math.min(85, lat)));
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * 256;
	}

	private float[] toScreen(LatLng p, int w, int h) {
		double scale = Math.pow(2, map.status.zoom);
		LatLng c = map.status.target;
		return new float[] { (float) ((x(p.longitude) - x(c.longitude)) * scale + w / 2.0),
				(float) ((y(p.latitude) - y(c.latitude)) * scale + h / 2.0) };
	}

	float zoomToFit(LatLngBounds b) {
		double dx = Math.abs(x(b.northeast.longitude) - x(b.southwest.longitude));
		double dy = Math.abs(y(b.southwest.latitude) - y(b.northeast.latitude));
		double fit = Math.min(widthOr(480) * 0.8 / Math.max(dx, 1e-9), heightOr(800) * 0.8 / Math.max(dy, 1e-9));
		return (float) (Math.log(fit) / Math.log(2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawMap(canvas, getWidth(), getHeight());
	}

	void drawMap(Canvas c, int w, int h) {
		c.drawColor(0xFFE8E4D8);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		for (Overlay o : map.overlays) {
			if (!(o instanceof Polyline) || !((Polyline) o).visible) continue;
			Polyline l = (Polyline) o;
			Path path = new Path();
			for (int i = 0; i < l.points.size(); i++) {
				float[] s = toScreen(l.points.get(i), w, h);
				if (i == 0) path.moveTo(s[0], s[1]);
				else path.lineTo(s[0], s[1]);
			}
			paint.setColor(l.color);
			c.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (Overlay o : map.overlays) {
			if (!(o instanceof Marker)) continue;
			Marker m = (Marker) o;
			float[] s = toScreen(m.position, w, h);
			if (m.icon != null && m.icon.bitmap != null) {
				c.drawBitmap(m.icon.bitmap, s[0] - m.icon.bitmap.getWidth() * m.anchorX, s[1] - m.icon.bitmap.getHeight() * m.anchorY, null);
				continue;
			}
			Drawable d = null;
			try {
				if (m.icon != null && m.icon.resId != 0) d = getResources().getDrawable(m.icon.resId, null);
			} catch (RuntimeException e) {
				// icon not found: drawn as a dot
			}
			if (d == null) {
				paint.setColor(Color.RED);
				c.drawCircle(s[0], s[1], 12, paint);
				continue;
			}
			int dw = Math.max(d.getIntrinsicWidth(), 24), dh = Math.max(d.getIntrinsicHeight(), 24);
			int left = (int) (s[0] - dw * m.anchorX), top = (int) (s[1] - dh * m.anchorY);
			d.setBounds(left, top, left + dw, top + dh);
			d.draw(c);
		}
		if (map.myLocationEnabled && map.myLocation != null) {
			float[] s = toScreen(new LatLng(map.myLocation.latitude, map.myLocation.longitude), w, h);
			paint.setColor(Color.BLUE);
			c.drawCircle(s[0], s[1], 10, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only a finger lift near a marker is handled; there is no panning or pinch zoom as in the
		// real view.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			float slop = 24 * getResources().getDisplayMetrics().density;
			for (int i = map.overlays.size() - 1; i >= 0; i--) {
				if (!(map.overlays.get(i) instanceof Marker)) continue;
				Marker m = (Marker) map.overlays.get(i);
				float[] s = toScreen(m.position, getWidth(), getHeight());
				if (Math.abs(s[0] - e.getX()) < slop && Math.abs(s[1] - e.getY()) < slop) {
					setPressed(false);
					map.performMarkerClick(m);
					return true;
				}
			}
		}
		return super.onTouchEvent(e);
	}
}
