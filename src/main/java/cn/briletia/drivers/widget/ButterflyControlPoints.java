/*
 * Scales a keyframe array by distance into four anchor points and four control points, so keyframe
 * needs at least eight values.
 */
package cn.briletia.drivers.widget;

class ButterflyControlPoints {
		int[] pointX;
		int[] pointY;
		int[] controlX;
		int[] controlY;
		
		public ButterflyControlPoints(int distance, float[] keyframe) {
			final int TOTAL_A_POINTS = 4;
			
			pointX= new int[TOTAL_A_POINTS];
			pointY= new int[TOTAL_A_POINTS];
			controlX= new int[TOTAL_A_POINTS];
			controlY= new int[TOTAL_A_POINTS];

			final int length = keyframe.length;
			for (int i = 0; i < TOTAL_A_POINTS; i++) {
				pointX[i] = (int)(distance * keyframe[i * 2]);
				pointY[i] = (int)(distance * keyframe[i * 2 + 1]);
				controlX[i] = (int)(distance * keyframe[length - 3]);
				// i / 2 reads length-2 for the first two controls and length-1 for the last two,
				// while controlX always uses length-3.
				controlY[i] = (int)(distance * keyframe[length - 2 + i / 2]);
			}
		}
	}
