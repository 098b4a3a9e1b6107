/*
 * Orders camera sizes by pixel area from smallest to largest, breaking ties in area by width;
 * equal width and height compare as 0. For example, 640x480 (307200 pixels) sorts before 800x600,
 * and 480x640 sorts before 640x480.
 */
package kr.co.sysavan.anicommon;

import android.hardware.Camera;

import java.util.Comparator;

class SizeComparator implements Comparator<Camera.Size> {
	SizeComparator(CameraPreviewView view) {
		this.view = view;
	}
	
	public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
		int result = +1;
		if (lhs.width == rhs.width && lhs.height == rhs.height) {
			result = 0;
		} else {
			int lhsEdge = lhs.width * lhs.height;
			int rhsEdge = rhs.width * rhs.height;
			if (lhsEdge < rhsEdge) {
				result = -1;
			} else if (lhsEdge > rhsEdge) {
				result = +1;
			} else {
				if (lhs.width < rhs.width) {
					result = -1;
				} else {
					result = +1;
				}
			}
		}
		return result;
	}
	
	@Override
	public int compare(Camera.Size lhs, Camera.Size rhs) {
		int result = compareSizes(lhs, rhs);
		return result;
	}
	
	final CameraPreviewView view;
}
