package comp557a4;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Writes small scene files for the tests and renders them through A4App, as runner does.
 */
class Scenes {

	/** 40x30 pixels, looking down -z at the origin from z = 8 */
	static final String CAMERA = "<camera name=\"cam\" from=\"0 0 8\" to=\"0 0 0\" up=\"0 1 0\" fovy=\"45\" width=\"40\" height=\"30\"/>";
	static final String LIGHT = "<light name=\"l1\" type=\"pointlight\" from=\"5 8 10\" color=\"1 1 1 1\" power=\"0.8\"/>";
	static final String MATERIALS = "<material name=\"red\" color=\"0.9 0.1 0.1 1\" specular=\"32\"/>"
			+ "<material name=\"green\" color=\"0.1 0.9 0.1 1\" specular=\"32\"/>"
			+ "<material name=\"grey\" color=\"0.7 0.7 0.7 1\" specular=\"8\"/>"
			+ "<material name=\"mirror\" color=\"0.9 0.1 0.1 1\" specular=\"32\" mirror=\"1 1 1 1\" kreflect=\"0.5\"/>";

	/**
	 * Renders the materials, the camera and body (lights, options, nodes) to a PNG and reads it back.
	 */
	static BufferedImage render( String body ) throws Exception {
		File xml = File.createTempFile("scene", ".xml");
		File png = File.createTempFile("scene", ".png");
		xml.deleteOnExit();
		png.deleteOnExit();
		Files.writeString(xml.toPath(), "<scene>" + MATERIALS + CAMERA
				+ "<render camera=\"cam\" output=\"" + png.getPath() + "\"/>" + body + "</scene>");
		new A4App(new String[] { xml.getPath() }).run();
		return ImageIO.read(png);
	}

	static Node parse( String xml ) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	static Color pixel( BufferedImage image, int x, int y ) {
		return new Color(image.getRGB(x, y));
	}

	static boolean isRed( Color c ) {
		return c.getRed() > c.getGreen() + 20 && c.getRed() > c.getBlue() + 20;
	}

	static boolean isGreen( Color c ) {
		return c.getGreen() > c.getRed() + 20 && c.getGreen() > c.getBlue() + 20;
	}

}
