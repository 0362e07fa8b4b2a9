package comp557a4;

import static comp557a4.Scenes.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;
import javax.vecmath.Color4f;

import org.junit.Test;

/**
 * One render a job of the program, through A4App as runner starts it.
 */
public class JobsTest {

	@Test
	public void rendersSceneFileWithBackgroundWhereNothingIsHit() throws Exception {
		BufferedImage image = render(LIGHT + "<node name=\"root\"><sphere radius=\"1\" material=\"red\"/></node>");
		assertTrue(isRed(pixel(image, 22, 13)));
		Ray corner = new rayReturner(new Camera(parse(CAMERA))).returnRay(0, 0);
		Color4f background = new Shader().getBackgroundColour(corner.viewDirection);
		assertEquals(new Color((int)(255*background.x), (int)(255*background.y), (int)(255*background.z)), pixel(image, 0, 0));
	}

	@Test
	public void rayStraightAlongZIsShadedLikeItsNeighbour() throws Exception {
		BufferedImage image = render(LIGHT + "<node name=\"root\"><sphere radius=\"1\" material=\"red\"/></node>");
		assertEquals(pixel(image, 21, 15).getRed(), pixel(image, 20, 15).getRed(), 20);
	}

	@Test
	public void quadricUsesItsFourthRowAndIsLit() throws Exception {
		BufferedImage image = render(LIGHT + "<node name=\"root\"><quadric defn=\"1 0 0 0  0 1 0 0  0 0 1 0  0 0 0 -1\" material=\"red\"/></node>");
		assertTrue(isRed(pixel(image, 22, 13)));
		assertTrue(pixel(image, 22, 13).getRed() > 100);
	}

	@Test
	public void geometryWithoutMaterialTakesNearestNodes() throws Exception {
		BufferedImage image = render(LIGHT + "<node name=\"root\"><material sval=\"red\"/><sphere radius=\"1\" position=\"-2 0 0\"/>"
				+ "<node name=\"inner\"><material sval=\"green\"/><sphere radius=\"1\" position=\"2 0 0\"/></node></node>");
		assertTrue(isRed(pixel(image, 11, 15)));
		assertTrue(isGreen(pixel(image, 29, 15)));
	}

	@Test
	public void defaultStartRendersScene1() throws Exception {
		File png = new File("scene1.png");
		png.delete();
		new A4App(new String[0]).run();
		assertEquals(160, ImageIO.read(png).getWidth());
	}

	@Test
	public void missingSceneFileFails() {
		try {
			new A4App(new String[] { "missing.xml" }).run();
			fail();
		} catch (RuntimeException e) {
			assertEquals("Failed to load simulation input file.", e.getMessage());
			assertTrue(e.getCause() instanceof FileNotFoundException);
		}
	}

	@Test
	public void meshFromMeshesFolderShows() throws Exception {
		BufferedImage image = render(LIGHT + "<node name=\"root\"><mesh file=\"pyramid.obj\" material=\"green\"/></node>");
		assertTrue(isGreen(pixel(image, 21, 16)));
		assertFalse(isGreen(pixel(image, 21, 4)));
	}

}
