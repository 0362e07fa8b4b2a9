/*
 * Checks single pieces directly, without rendering: OBJ parsing, how options set the sample grid
 * and shading, the mesh's bounding box test and the cube's hit distance and normals.
 */
package comp557a4;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest {

	@Test
	public void polygonSoupReadsObjFaces() throws Exception {
		File obj = File.createTempFile("soup", ".obj");
		obj.deleteOnExit();
		// Comment, blank, vn and vt lines must be skipped; the first face uses v/vt/vn corners,
		// the second plain indices.
		Files.writeString(obj.toPath(), "# comment\nv 0 0 0\nv 1 0 0\n\nv 1 1 0\nv 0 1 0\nvn 0 0 1\nvt 0 0\n"
				+ "f 1/1/1 2/1/1 3/1/1 4/1/1\nf 4 3 2\n");
		PolygonSoup soup = new PolygonSoup(obj.getPath());
		assertEquals(4, soup.vertexList.size());
		assertEquals(1.0, soup.vertexList.get(2).p.y, 0);
		// OBJ counts from 1, so "f 1 2 3 4" becomes 0 to 3.
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, soup.faceList.get(0));
		assertArrayEquals(new int[] { 3, 2, 1 }, soup.faceList.get(1));
	}

	@Test
	public void optionsKeepSquareRootOfSamplesAndShading() throws Exception {
		Scene scene = new Scene(Scenes.parse("<scene><options><shading kambient=\"0.3\"/><supersampling toogle=\"true\" samples=\"10\""
				+ " adaptive=\"false\" threshold=\"0.5\" minrays=\"4\"/></options></scene>"));
		// Ten samples give a 3×3 grid: the whole square root of 10 is 3, and 9 sample slots.
		assertEquals(3, scene.samples);
		assertEquals(9, scene.sampled.length);
		assertEquals(0.3f, scene.shade.Ka, 0);
		// Reflections stay off when the shading element leaves them out.
		assertFalse(scene.shade.reflections);
	}

	@Test
	public void meshBoundingBoxSlabTest() throws Exception {
		Mesh mesh = new Mesh(Scenes.parse("<mesh file=\"pyramid.obj\" material=\"green\"/>"));
		assertTrue(mesh.meshIntersect(new Ray(new Point3d(0, 0, 5), new Vector3d(0, 0, -1))));
		// Tilted by 0.6 along x, the ray is 3.75 units to the side by z = 0, past the box.
		assertFalse(mesh.meshIntersect(new Ray(new Point3d(0, 0, 5), new Vector3d(0.6, 0, -0.8))));
		assertFalse(mesh.meshIntersect(new Ray(new Point3d(0, 2, 5), new Vector3d(0, 0, -1))));
		// The box lies behind the eye along +z, so a ray pointing away must miss.
		assertFalse(mesh.meshIntersect(new Ray(new Point3d(0, 0, 5), new Vector3d(0, 0, 1))));
	}

	@Test
	public void cubeFacesAreHitWithTheirNormals() throws Exception {
		Cube cube = new Cube(Scenes.parse("<cube size=\"2\" material=\"red\"/>"));
		double[][] normals = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 }, { 0, 0, -1 } };
		for (double[] n : normals) {
			Vector3d normal = new Vector3d(n);
			Vector3d direction = new Vector3d(normal);
			direction.negate();
			Point3d eye = new Point3d(normal);
			eye.scale(5);
			IntersectionResult result = new IntersectionResult();
			cube.intersect(new Ray(eye, direction), result);
			// With size 2 each face lies 1 unit from the centre, so from 5 units out the hit is at
			// t = 4.
			assertEquals(4, result.rayParameter, 1e-9);
			assertEquals(normal, result.n);
		}
	}

}
