package com.fentalor.Video;

/**
 * Vertex data for GLVideoView: a cube of 36 vertices, and the screen quad that VideoPlayer draws
 * the video on, the square from -1 to 1 in x and y.
 */
public class VideoGeometry {

	// xyz of each face's two triangles; the face's normal is the axis that stays constant.
	public static final float[] CUBE_VERTICES = new float[36 * 3];
	public static final float[] CUBE_NORMALS = new float[36 * 3];
	public static final float[] CUBE_FOUND_COLORS = new float[36 * 4];

	public static final float[] FLOOR_VERTICES = new float[] {
			-1f, -1f, 0f,   1f, -1f, 0f,   1f, 1f, 0f,
			-1f, -1f, 0f,   1f, 1f, 0f,   -1f, 1f, 0f,
	};

	public static final float[] FLOOR_NORMALS = new float[] {
			0f, 0f, 1f,   0f, 0f, 1f,   0f, 0f, 1f,
			0f, 0f, 1f,   0f, 0f, 1f,   0f, 0f, 1f,
	};

	public static final float[] FLOOR_COLORS = new float[] {
			0.2f, 0.2f, 0.2f, 1f,   0.2f, 0.2f, 0.2f, 1f,   0.2f, 0.2f, 0.2f, 1f,
			0.2f, 0.2f, 0.2f, 1f,   0.2f, 0.2f, 0.2f, 1f,   0.2f, 0.2f, 0.2f, 1f,
	};

	public static final float[] FLOOR_TEXCOORDS = new float[] {
			0f, 0f,   1f, 0f,   1f, 1f,
			0f, 0f,   1f, 1f,   0f, 1f,
	};

	static {
		// Corners of a face in the two axes other than its normal, as two triangles.
		float[][] corners = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, -1 }, { 1, 1 }, { -1, 1 } };
		int v = 0;
		for (int axis = 0; axis < 3; axis++) {
			for (int side = -1; side <= 1; side += 2) {
				for (float[] corner : corners) {
					int u = (axis + 1) % 3, w = (axis + 2) % 3;
					CUBE_VERTICES[v * 3 + axis] = side;
					CUBE_VERTICES[v * 3 + u] = corner[0] * side;
					CUBE_VERTICES[v * 3 + w] = corner[1];
					CUBE_NORMALS[v * 3 + axis] = side;
					CUBE_FOUND_COLORS[v * 4] = 1f;
					CUBE_FOUND_COLORS[v * 4 + 1] = 0.6523f;
					CUBE_FOUND_COLORS[v * 4 + 3] = 1f;
					v++;
				}
			}
		}
	}
}
