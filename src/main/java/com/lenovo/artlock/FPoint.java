/*
 * A mutable float point with package-visible x and y, used by AndrPath.
 */
package com.lenovo.artlock;

public class FPoint {
	public FPoint() {

	}

	public FPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	float x;
	float y;
}
