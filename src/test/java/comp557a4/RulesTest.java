package comp557a4;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest {

	@Test
	public void polygonSoupReadsObjFaces() throws Exception {
		File obj = File.createTempFile("soup", ".obj");
		obj.deleteOnExit();
		Files.writeString(obj.toPath(), "# comment\nv 0 0 0\nv 1 0 0\n\nv 1 1 0\nv 0 1 0\nvn 0 0 1\nvt 0 0\n"
				+ "f 1/1/1 2/1/1 3/1/1 4/1/1\nf 4 3 2\n");
		PolygonSoup soup = new PolygonSoup(obj.getPath());
		assertEquals(4, soup.vertexList.size());
		assertEquals(1.0, soup.vertexList.get(2).p.y, 0);
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, soup.faceList.get(0));
		assertArrayEquals(new int[] { 3, 2, 1 }, soup.faceList.get(1));
	}

}
