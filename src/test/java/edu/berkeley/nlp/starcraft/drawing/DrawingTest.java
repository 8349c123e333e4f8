package edu.berkeley.nlp.starcraft.drawing;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

public class DrawingTest {
	/**
	 * Writes down the lines and texts drawn into it; every character is 10 pixels wide.
	 */
	private static class Recorder extends BasicDrawing {
		final List<String> myCalls = new ArrayList<String>();

		Recorder() {
			super(text -> 10 * text.length());
		}

		public void drawLine(CoordinateType ctype, int x1, int y1, int x2, int y2, Color color) {
			myCalls.add(x1 + "," + y1 + "-" + x2 + "," + y2);
		}

		public void drawText(CoordinateType ctype, int x, int y, String text) {
			myCalls.add(x + "," + y + " " + text);
		}

		public void drawBox(CoordinateType ctype, int l, int t, int r, int b, Color color, boolean isSolid) {
		}

		public void drawCircle(CoordinateType ctype, int x, int y, int radius, Color color, boolean isSolid) {
		}

		public void drawDot(CoordinateType ctype, int x, int y, Color color) {
		}

		public void drawEllipse(CoordinateType ctype, int x, int y, int xrad, int yrad, Color color, boolean isSolid) {
		}

		public void drawTriangle(CoordinateType ctype, int ax, int ay, int bx, int by, int cx, int cy, Color color,
				boolean isSolid) {
		}
	}

	// Words wrap at the width, '\n' breaks a line, an empty line still takes its height.
	@Test
	public void wrappedTextBreaksAtTheWidthAndAtNewlines() {
		Recorder recorder = new Recorder();
		int endY = DrawUtils.drawWrappedMultilineText(recorder, CoordinateType.MAP, "aa bb cc\n\ndd", 5, 10, 50, 10);
		assertEquals(Arrays.asList("5,10 aa bb", "5,20 cc", "5,40 dd"), recorder.myCalls);
		assertEquals(50, endY);
	}

	// The dashes ("####    ") run on around a box's edges instead of restarting at each corner.
	@Test
	public void stipplePenCarriesItsPatternAcrossLines() {
		Recorder recorder = new Recorder();
		StipplePen pen = new StipplePen();
		new PenDrawingContext(recorder, pen).drawBox(CoordinateType.MAP, 0, 0, 6, 6, Color.WHITE, false);
		assertEquals(Arrays.asList("0,0-4,0", "6,2-6,6", "2,6-0,6", "0,6-0,4"), recorder.myCalls);
	}

	// Ticks fall every spacing along a path, on the right of the direction of travel.
	@Test
	public void tickPenTicksEverySpacingOnTheRight() {
		Recorder recorder = new Recorder();
		TickPen pen = new TickPen(new TickPen.TickPattern(10.0, 0.0, 3.0), 0.0);
		pen.drawLine(recorder, CoordinateType.MAP, 0, 0, 25, 0, Color.WHITE);
		pen.drawLine(recorder, CoordinateType.MAP, 25, 0, 25, 10, Color.WHITE);
		assertEquals(Arrays.asList("0,0-25,0", "10,0-10,3", "20,0-20,3", "25,0-25,10", "25,5-22,5"), recorder.myCalls);
	}
}
