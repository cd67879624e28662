/*
 * Records a polyline point by point and builds a new Path that covers a chosen fraction of its
 * length. addPoint appends each point and keeps a running total length. getInnerPath walks the
 * segments against that total and returns a separate Path, leaving this Path's own contents
 * untouched.
 */
package com.lenovo.artlock;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class AndrPath extends Path {
	List<FPoint> points = new ArrayList();
	private float totalLength;

	private int pointCount;

	public AndrPath() {
		super();
	}

	public AndrPath(final Path src) {
		super(src);
	}

	private double distance(final FPoint p1, final FPoint p2) {
		return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x)
				+ (p1.y - p2.y) * (p1.y - p2.y));
	}

	private FPoint interpolate(final FPoint p1, final FPoint p2,
			final float distance) {
		final FPoint p = new FPoint();
		final double percent = distance / this.distance(p1, p2);
		p.x = (float) (p1.x + percent * (p2.x - p1.x));
		p.y = (float) (p1.y + percent * (p2.y - p1.y));

		return p;
	}

	/**
	 * pointCount counts the calls made here and is used to find the previous point, so points
	 * should only grow through this method.
	 */
	public void addPoint(final FPoint point) {
		this.points.add(point);
		this.pointCount++;
		if (this.pointCount > 1) {
			this.totalLength += this.distance(this.points
					.get(this.pointCount - 2), point);
		}
	}

	/**
	 * Example: points (0,0), (3,0) and (3,4) give a length of 7, and a percent of 0.5 means 3.5.
	 * The first segment is kept whole, and the second is cut 0.5 along it, so the path ends at
	 * (3,0.5). At least one point must have been added before this is called.
	 */
	public Path getInnerPath(final float percent) {
		final float minDistance = this.totalLength * percent;
		final List<FPoint> percentPoints = new ArrayList();
		final Path p = new Path();

		float sumDistance = 0;
		percentPoints.add(this.points.get(0));
		for (int i = 0; i < this.points.size() - 1; i++) {

			final double distance = this.distance(this.points.get(i),
					this.points.get(i + 1));
			if (sumDistance + distance <= minDistance) {
				percentPoints.add(this.points.get(i + 1));
				sumDistance += distance;
			} else {
				percentPoints.add(this.interpolate(this.points.get(i),
						this.points.get(i + 1), minDistance - sumDistance));
				break;
			}

		}

		if (percentPoints.size() > 1) {
			p.moveTo(percentPoints.get(0).x, percentPoints.get(0).y);
			for (int i = 1; i < percentPoints.size(); i++) {
				p.lineTo(percentPoints.get(i).x, percentPoints.get(i).y);
			}
		}

		return p;
	}
}
