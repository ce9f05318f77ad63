package com.alex.analogclock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer callbacks run on the GL thread; onTouchEvent does not. Each frame reads the Settings
 * Arg fields and the LwpService angles.
 */
public class MyClassRenderer implements GLSurfaceView.Renderer {

	// Arg1 picks the colour of digits and hands, Arg4 the background, Arg5 the font: family
	// Arg5 / 4 in the Typeface style Arg5 % 4 (normal, bold, italic, bold italic).
	static final int[] COLORS = { Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
			Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY };
	/**
	 * Arg4 indexes this and Arg1 indexes COLORS, so both must stay from 0 to 7.
	 */
	static final int[] BACKGROUNDS = { Color.BLACK, 0xFF000060, 0xFF004000, 0xFF600000,
			0xFF404040, 0xFF400040, 0xFF004040, 0xFF603000 };
	// Hour, minute and second hands: length and width, in dial radii and times Arg3's width.
	private static final float[] LENGTHS = { 0.5f, 0.75f, 0.85f }, WIDTHS = { 2, 1.5f, 1 };
	/**
	 * Arg5 / 4 indexes this, so Arg5 must stay below 12.
	 */
	static final Typeface[] FAMILIES = { Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE };

	private static final String VERTEX_SHADER = "uniform mat4 uMatrix; attribute vec4 aPos; "
			+ "attribute vec2 aTex; varying vec2 vTex; "
			+ "void main() { gl_Position = uMatrix * aPos; vTex = aTex; }";
	// The dial takes its texture, the hands the plain colour.
	private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D uDial; "
			+ "uniform vec4 uColor; uniform float uTextured; varying vec2 vTex; "
			+ "void main() { gl_FragColor = mix(uColor, texture2D(uDial, vTex), uTextured); }";

	// One square from -1 to 1 (x, y, texture s, t) draws the dial and, scaled, each hand.
	private final FloatBuffer square = ByteBuffer.allocateDirect(64)
			.order(ByteOrder.nativeOrder()).asFloatBuffer()
			.put(new float[] { -1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0 });

	private int uMatrix, uColor, uTextured, texture;
	private final float[] projection = new float[16], hand = new float[16], mvp = new float[16];

	// Worked out each frame: the clock's model matrix, the hands' angles in degrees (hour,
	// minute, second) and half width, and the colours.
	final float[] clock = new float[16], angles = new float[3];
	float width;
	int color, background;
	// The dial texture is drawn again only when Arg1 or Arg5 changes.
	final Paint digits = new Paint(Paint.ANTI_ALIAS_FLAG);
	Bitmap dial;
	private int dialColor = -1, dialFont = -1;
	// Turn given by touches, in degrees, and the last touch point.
	float turnX, turnY;
	private float lastX, lastY;

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		int program = GLES20.glCreateProgram();
		int[] types = { GLES20.GL_VERTEX_SHADER, GLES20.GL_FRAGMENT_SHADER };
		String[] sources = { VERTEX_SHADER, FRAGMENT_SHADER };
		for (int i = 0; i < 2; i++) {
			int shader = GLES20.glCreateShader(types[i]);
			GLES20.glShaderSource(shader, sources[i]);
			GLES20.glCompileShader(shader);
			GLES20.glAttachShader(program, shader);
		}
		GLES20.glLinkProgram(program);
		GLES20.glUseProgram(program);
		uMatrix = GLES20.glGetUniformLocation(program, "uMatrix");
		uColor = GLES20.glGetUniformLocation(program, "uColor");
		uTextured = GLES20.glGetUniformLocation(program, "uTextured");
		int aPos = GLES20.glGetAttribLocation(program, "aPos");
		int aTex = GLES20.glGetAttribLocation(program, "aTex");
		// Each vertex is 4 floats (16 bytes stride): position 0 starts the x, y reads and position
		// 2 the s, t reads. t is 1 at y = -1 because bitmap rows run top down.
		square.position(0);
		GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 16, square);
		square.position(2);
		GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 16, square);
		GLES20.glEnableVertexAttribArray(aPos);
		GLES20.glEnableVertexAttribArray(aTex);

		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		texture = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// The dial bitmap is premultiplied, so its colour is taken at full weight and its clear
		// parts (alpha 0) leave the background.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// A new context has no dial texture yet.
		dialColor = -1;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// Near plane 1 and far 10 keep the clock at z = -3 inside.
		Matrix.perspectiveM(projection, 0, 45, (float) width / height, 1, 10);
	}

	public void onDrawFrame(GL10 gl) {
		background = BACKGROUNDS[Settings.Arg4];
		color = COLORS[Settings.Arg1];
		GLES20.glClearColor(Color.red(background) / 255f, Color.green(background) / 255f,
				Color.blue(background) / 255f, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// dialColor is -1 after onSurfaceCreated, so the first frame on each context uploads the
		// dial.
		if (Settings.Arg1 != dialColor || Settings.Arg5 != dialFont) {
			dialColor = Settings.Arg1;
			dialFont = Settings.Arg5;
			drawDial();
		}

		// Sensor angles are radians; Arg6 / 50 scales them, so 0 gives no tilt.
		float tilt = (float) Math.toDegrees(1) * Settings.Arg6 / 50;
		// Half size of the square: Arg2 = 0 gives 0.2, the default 27 gives 0.47.
		float size = 0.2f + Settings.Arg2 / 100f;
		Matrix.setIdentityM(clock, 0);
		Matrix.translateM(clock, 0, 0, 0, -3);
		// Translating first makes the turns pivot on the dial's centre, not on the eye. At Arg6 =
		// 50 tilt is about 57.3, so a reading of pi / 2 turns 90 degrees.
		Matrix.rotateM(clock, 0, turnX + LwpService.az * tilt, 1, 0, 0);
		Matrix.rotateM(clock, 0, turnY + LwpService.ay * tilt, 0, 1, 0);
		Matrix.rotateM(clock, 0, LwpService.ax * tilt, 0, 0, 1);
		Matrix.scaleM(clock, 0, size, size, 1);
		// Set once per frame: the dial ignores it (textured 1) and all three hands use it.
		GLES20.glUniform4f(uColor, Color.red(color) / 255f, Color.green(color) / 255f,
				Color.blue(color) / 255f, 1);
		draw(clock, 1);

		Calendar now = Calendar.getInstance();
		float seconds = now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND) / 1000f;
		float minutes = now.get(Calendar.MINUTE) + seconds / 60;
		// Calendar.HOUR runs 0 to 11, at 30 degrees an hour: 3:30 gives (3 + 0.5) * 30 = 105.
		angles[0] = (now.get(Calendar.HOUR) + minutes / 60) * 30;
		angles[1] = minutes * 6;
		// Counting milliseconds makes the second hand sweep rather than tick.
		angles[2] = seconds * 6;
		// Half width: the default Arg3 = 13 gives 0.0178, doubled for the hour hand.
		width = 0.01f + Settings.Arg3 * 0.0006f;
		for (int i = 0; i < 3; i++) {
			// The square, moved to stand on the centre, is stretched to a hand and turned clockwise.
			Matrix.rotateM(hand, 0, clock, 0, -angles[i], 0, 0, 1);
			Matrix.scaleM(hand, 0, width * WIDTHS[i], LENGTHS[i] / 2, 1);
			// Applied first: y of -1..1 becomes 0..2, which the scale makes 0..LENGTHS[i] from the
			// centre.
			Matrix.translateM(hand, 0, 0, 1, 0);
			draw(hand, 0);
		}
	}

	private void drawDial() {
		// A new bitmap each time. This must run on the GL thread, because texImage2D uploads into
		// the current context.
		dial = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dial);
		digits.setColor(COLORS[dialColor]);
		// Arg5 = 5 gives SERIF bold; 10 gives MONOSPACE italic.
		digits.setTypeface(Typeface.create(FAMILIES[dialFont / 4], dialFont % 4));
		digits.setTextSize(72);
		digits.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting this centres each digit vertically on its point.
		float middle = (digits.ascent() + digits.descent()) / 2;
		for (int i = 1; i <= 12; i++) {
			// i * 30 degrees from 12 o'clock. Canvas y grows downward, hence the minus cos.
			double a = Math.PI * i / 6;
			canvas.drawText(String.valueOf(i), 256 + 210 * (float) Math.sin(a),
					256 - 210 * (float) Math.cos(a) - middle, digits);
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, dial, 0);
	}

	private void draw(float[] model, float textured) {
		Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
		GLES20.glUniformMatrix4fv(uMatrix, 1, false, mvp, 0);
		GLES20.glUniform1f(uTextured, textured);
		// Four vertices as a strip make the square's two triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	// Called on the main thread: a drag turns the clock by the distance moved since the last
	// touch point; a new touch only sets that point.
	public void onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Four pixels per degree, so a 40 px drag turns 10 degrees. Horizontal drags turn
			// about y and vertical drags about x.
			turnY += (event.getX() - lastX) / 4;
			turnX += (event.getY() - lastY) / 4;
		}
		lastX = event.getX();
		lastY = event.getY();
	}
}
