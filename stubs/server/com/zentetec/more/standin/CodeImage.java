// A stand-in for the payment platform's server, written from the SDK's requests and parsers; it is
// not the real thing. This file: draws the image code as a PNG.
package com.zentetec.more.standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class CodeImage {
	// Seven-segment masks (a b c d e f g) used when no font can be drawn.
	private static final int[] SEGMENTS = { 0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B };

	private CodeImage() {
	}

	static byte[] png(String digits, Random random) {
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(235, 238, 242));
		g.fillRect(0, 0, 100, 40);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(random.nextInt(160) + 80, random.nextInt(160) + 80, random.nextInt(160) + 80));
			g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
		}
		try {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
			for (int i = 0; i < digits.length(); i++) {
				g.setColor(new Color(random.nextInt(90), random.nextInt(90), random.nextInt(120)));
				g.drawString(digits.substring(i, i + 1), 8 + i * 22, 30 + random.nextInt(5) - 2);
			}
		} catch (Throwable noFont) {
			g.setColor(Color.DARK_GRAY);
			g.setStroke(new BasicStroke(3));
			for (int i = 0; i < digits.length(); i++)
				segments(g, SEGMENTS[digits.charAt(i) - '0'], 10 + i * 22, 6);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static void segments(Graphics2D g, int mask, int x, int y) {
		int w = 12;
		int h = 13;
		int[][] lines = { { x, y, x + w, y }, { x + w, y, x + w, y + h }, { x + w, y + h, x + w, y + 2 * h },
				{ x, y + 2 * h, x + w, y + 2 * h }, { x, y + h, x, y + 2 * h }, { x, y, x, y + h },
				{ x, y + h, x + w, y + h } };
		for (int i = 0; i < 7; i++) {
			if ((mask & (0x40 >> i)) != 0)
				g.drawLine(lines[i][0], lines[i][1], lines[i][2], lines[i][3]);
		}
	}
}
