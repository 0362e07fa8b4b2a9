/*
 * Each test writes a small scene through Scenes.render, which adds the shared materials, the 40x30
 * camera at z = 8 and a render element, runs A4App, and reads the PNG back; the test then probes
 * single pixels with the isRed and isGreen thresholds. Near the origin plane one pixel spans about
 * 0.22 units (8·tan 22.5° ≈ 3.31 over 15 rows), so x = ±2 lands near columns 11 and 29. The last
 * three tests call A4App directly to check the default start, a missing scene file and a mesh.
 */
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
		// The corner ray comes from the same CAMERA string, so its direction matches the one used
		// for pixel (0, 0); the expected colour truncates 255 times each channel.
		Ray corner = new rayReturner(new Camera(parse(CAMERA))).returnRay(0, 0);
		Color4f background = new Shader().getBackgroundColour(corner.viewDirection);
		assertEquals(new Color((int)(255*background.x), (int)(255*background.y), (int)(255*background.z)), pixel(image, 0, 0));
	}

	@Test
	public void rayStraightAlongZIsShadedLikeItsNeighbour() throws Exception {
		// The ball is reached through an instance, so the hit goes through the instance path
		// rather than a plain sphere.
		BufferedImage image = render(LIGHT + "<node name=\"ball\"><sphere radius=\"1\" material=\"red\"/></node>"
				+ "<node name=\"root\"><instance name=\"ball\"/></node>");
		// Red in column 20 and its neighbour may differ by at most 20.
		assertEquals(pixel(image, 21, 15).getRed(), pixel(image, 20, 15).getRed(), 20);
	}

	@Test
	public void quadricUsesItsFourthRowAndIsLit() throws Exception {
		// the green quadric, a sphere of radius 20, encloses the camera and is seen from inside
		BufferedImage image = render(LIGHT + "<node name=\"root\"><quadric defn=\"1 0 0 0  0 1 0 0  0 0 1 0  0 0 0 -1\" material=\"red\"/>"
				+ "<quadric defn=\"1 0 0 0  0 1 0 0  0 0 1 0  0 0 0 -400\" material=\"green\"/></node>");
		assertTrue(isRed(pixel(image, 22, 13)));
		// Red above 100 means the hit is lit, not only ambient.
		assertTrue(pixel(image, 22, 13).getRed() > 100);
		// The corner ray meets the inside of the green surface instead of the background.
		assertTrue(isGreen(pixel(image, 0, 0)));
	}

	@Test
	public void geometryWithoutMaterialTakesNearestNodes() throws Exception {
		// Neither sphere names a material, so each takes the material element of the node that
		// holds it: red at x = -2, green at x = 2.
		BufferedImage image = render(LIGHT + "<node name=\"root\"><material sval=\"red\"/><sphere radius=\"1\" position=\"-2 0 0\"/>"
				+ "<node name=\"inner\"><material sval=\"green\"/><sphere radius=\"1\" position=\"2 0 0\"/></node></node>");
		assertTrue(isRed(pixel(image, 11, 15)));
		assertTrue(isGreen(pixel(image, 29, 15)));
	}

	@Test
	public void sphereAndCubeShowWhereTheyArePlaced() throws Exception {
		BufferedImage image = render(LIGHT + "<node name=\"root\"><sphere radius=\"0.8\" position=\"-2 0 0\" material=\"red\"/>"
				+ "<cube size=\"1.2\" material=\"green\"/></node>");
		assertTrue(isRed(pixel(image, 11, 15)));
		assertTrue(isGreen(pixel(image, 20, 15)));
		// Column 15 lies between the sphere's right edge and the cube's left edge.
		assertFalse(isRed(pixel(image, 15, 15)) || isGreen(pixel(image, 15, 15)));
		// Column 24 is about 0.8 units right of centre, beyond the cube's half size of 0.6.
		assertFalse(isGreen(pixel(image, 24, 15)));
	}

	@Test
	public void nodeTransformsAndInstancesPlaceTheirGeometry() throws Exception {
		BufferedImage image = render(LIGHT + "<node name=\"ball\"><sphere radius=\"0.6\" material=\"red\"/></node><node name=\"root\">"
				+ "<node name=\"moved\"><translation v=\"-2 0 0\"/><rotz angle=\"45\"/><scale v=\"1.5 1.5 1.5\"/><cube size=\"1\" material=\"green\"/></node>"
				+ "<instance name=\"ball\" material=\"green\"><translation v=\"2 1 0\"/></instance></node>");
		// the scaled cube turned 45 degrees reaches further along x than it does along the diagonal
		assertTrue(isGreen(pixel(image, 11, 15)));
		// The order is translation, then 45° about z, then scale 1.5; the cube's corner points
		// along x, so column 16 is green while (14, 12), on the diagonal at the same distance, is
		// not.
		assertTrue(isGreen(pixel(image, 16, 15)));
		assertFalse(isGreen(pixel(image, 14, 12)));
		// The instance's green overrides the ball's red, and the shift of 2 along x and 1 along y
		// puts it near column 29, row 10, since rows count downward.
		assertTrue(isGreen(pixel(image, 29, 10)));
		assertFalse(isGreen(pixel(image, 20, 15)) || isRed(pixel(image, 20, 15)));
	}

	@Test
	public void pointAndAreaLightsShadeAndCastShadows() throws Exception {
		// straight on at distance 4 the diffuse term is power / (0.1 R^2 + 0.1 R + 0.1) of the colour;
		// the highlight adds alike to red and green
		Color lit = pixel(render("<light name=\"l1\" type=\"pointlight\" from=\"0 0 5\" color=\"1 1 1 1\" power=\"0.2\"/>"
				+ "<node name=\"root\"><sphere radius=\"1\" material=\"red\"/></node>"), 20, 15);
		// Red minus green cancels the highlight; it leaves ambient 0.15 × 0.8 plus diffuse, with R
		// = 4 from the light at z = 5 to the front at z = 1, so 0.1·16 + 0.1·4 + 0.1 = 2.1.
		assertEquals(255 * (0.15 * 0.8 + 0.8 * 0.2 / 2.1), lit.getRed() - lit.getGreen(), 3);
		// the green sphere, out of view, lies beyond the light from the lit side of the floor
		String floor = "<node name=\"root\"><sphere radius=\"0.5\" material=\"red\"/><node name=\"floor\"><translation v=\"0 -1 0\"/>"
				+ "<rotx angle=\"30\"/><scale v=\"10 0.2 10\"/><cube size=\"1\" material=\"grey\"/></node>"
				+ "<sphere radius=\"4\" position=\"4 12 -6\" material=\"green\"/></node>";
		// 255 × 0.15 × 0.7 = 26.775, truncated to 26, the grey floor under ambient light only.
		int ambient = (int)(255 * 0.15f * 0.7f);
		BufferedImage image = render("<light name=\"l1\" type=\"pointlight\" from=\"0 4 -2\" color=\"1 1 1 1\" power=\"0.3\"/>" + floor);
		// Row 22 below the red sphere is in its shadow and must show exactly the ambient value.
		assertEquals(ambient, pixel(image, 20, 22).getRed());
		assertTrue(pixel(image, 12, 22).getRed() > ambient + 20);
		// The area light is a 1×1 square centred under the point light's old position, sampled 16
		// times; the shadow still stays within 5 of ambient.
		image = render("<light name=\"l1\" type=\"arealight\" from=\"-0.5 4 -2.5\" u=\"1 0 0\" v=\"0 0 1\" samples=\"16\" color=\"1 1 1 1\" power=\"0.3\"/>" + floor);
		assertTrue(pixel(image, 20, 22).getRed() < ambient + 5);
		assertTrue(pixel(image, 12, 22).getRed() > ambient + 20);
	}

	@Test
	public void reflectionsChangeAMirrorsColour() throws Exception {
		String spheres = "<node name=\"root\"><sphere radius=\"1\" material=\"mirror\"/><sphere radius=\"1\" position=\"2.5 0 0\" material=\"green\"/></node>";
		BufferedImage on = render(LIGHT + "<options><shading kambient=\"0.15\" reflections=\"true\"/></options>" + spheres);
		BufferedImage off = render(LIGHT + "<options><shading kambient=\"0.15\" reflections=\"false\"/></options>" + spheres);
		// Column 23 is on the mirror's side facing the green sphere, and its red must differ by
		// more than 20 between the two renders.
		assertTrue(Math.abs(pixel(on, 23, 15).getRed() - pixel(off, 23, 15).getRed()) > 20);
	}

	@Test
	public void supersamplingBlendsEdgesAndJitterStaysInRange() throws Exception {
		// lit from straight above, the sphere's middle row shows only its ambient colour against the background
		String sphere = "<light name=\"l1\" type=\"pointlight\" from=\"0 8 0\" color=\"1 1 1 1\" power=\"0.8\"/>"
				+ "<node name=\"root\"><sphere radius=\"1\" material=\"green\"/></node>";
		// %s takes the adaptive flag; the attribute names are written as the scene format reads
		// them.
		String supersampling = "<supersampling toogle=\"true\" samples=\"16\" adaptive=\"%s\" threshold=\"0.01\" minrays=\"4\"/>";
		String jittering = "<jittering toogle=\"true\" perturb=\"1\"/>";
		BufferedImage single = render(sphere);
		BufferedImage sampled = render("<options>" + String.format(supersampling, "false") + "</options>" + sphere);
		boolean blended = false;
		for (int x = 0; x < 40; x++) {
			int blue = pixel(single, x, 15).getBlue();
			// Without supersampling every pixel on the row is one of two extremes, below 10 or
			// above 215.
			assertTrue(blue < 10 || blue > 215);
			blue = pixel(sampled, x, 15).getBlue();
			blended |= blue > 10 && blue < 215;
		}
		// At least one supersampled pixel must fall between those extremes, which happens at the
		// sphere's edge.
		assertTrue(blended);
		for (String options : new String[] { jittering, String.format(supersampling, "true") + jittering }) {
			BufferedImage image = render("<options>" + options + "</options>" + sphere);
			for (int x = 1; x < 39; x++) {
				int low = 255, high = 0;
				// Bounds come from columns x-1 to x+1 of the plain render, with 5 of slack, so
				// samples shifted by up to one pixel still pass.
				for (int k = x - 1; k <= x + 1; k++) {
					low = Math.min(low, pixel(single, k, 15).getBlue());
					high = Math.max(high, pixel(single, k, 15).getBlue());
				}
				int blue = pixel(image, x, 15).getBlue();
				assertTrue(blue >= low - 5 && blue <= high + 5);
			}
		}
	}

	@Test
	public void defaultStartRendersScene1() throws Exception {
		File png = new File("scene1.png");
		// The old file is removed first so the width check reads only this run's output.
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
			// Both the message and the wrapped FileNotFoundException must come through.
			assertEquals("Failed to load simulation input file.", e.getMessage());
			assertTrue(e.getCause() instanceof FileNotFoundException);
		}
	}

	@Test
	public void meshFromMeshesFolderShows() throws Exception {
		BufferedImage image = render(LIGHT + "<node name=\"root\"><mesh file=\"pyramid.obj\" material=\"green\"/></node>");
		assertTrue(isGreen(pixel(image, 21, 16)));
		// Row 4 lies above the pyramid's apex.
		assertFalse(isGreen(pixel(image, 21, 4)));
	}

}
