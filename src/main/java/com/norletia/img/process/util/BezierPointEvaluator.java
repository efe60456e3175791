/*
 * Animates a Point along a quadratic Bézier curve whose control point is fixed at construction.
 * The animator calls evaluate, which casts the start and end values to Point and hands them to
 * interpolate.
 */
package com.norletia.img.process.util;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierPointEvaluator implements TypeEvaluator {
	private Point controlPoint;

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		return interpolate(fraction,(Point)startValue,(Point)endValue);
	}

	public BezierPointEvaluator(Point controlPoint) {
		this.controlPoint=controlPoint;
	}

	/**
	 * 获取指定时间二阶贝塞尔曲线上的点
	 *
	 * @param t 时间
	 * @param start 起点
	 * @param end 终点
	 * @return 曲线上的点
	 */
	public Point interpolate(float t, Point start, Point end) {
		// Computes B(t) = (1-t)²·start + 2t(1-t)·control + t²·end, truncated to int. For example,
		// start.x 0, control.x 100, end.x 200 and t 0.5 give 0 + 50 + 50 = 100.
		int x = (int) (start.x * ((1 - t) * (1 - t)) + 2 * t * (1 - t) * controlPoint.x + t * t * end.x);
		int y = (int) (start.y * ((1 - t) * (1 - t)) + 2 * t * (1 - t) * controlPoint.y + t * t * end.y);
		return new Point(x,y);
	}
}
