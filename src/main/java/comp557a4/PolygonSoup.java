package comp557a4;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.vecmath.Point3d;

/**
 * Vertices and faces read from a Wavefront OBJ file.
 */
public class PolygonSoup {
	
	/** A vertex of the soup */
	public static class Vertex {
		Point3d p;
	}
	
	/** The vertices, in the order of the file */
	List<Vertex> vertexList = new ArrayList<Vertex>();
	
	/** Each face as 0-based indices into vertexList */
	List<int[]> faceList = new ArrayList<int[]>();
	
	/**
	 * Only "v" and "f" lines are read. A face corner such as 3/1/2 is the vertex before the first
	 * slash, and OBJ counts vertices from 1.
	 */
	public PolygonSoup( String file ) {
		try(BufferedReader reader = new BufferedReader(new FileReader(file))){
			String line;
			while((line = reader.readLine()) != null){
				String[] tokens = line.trim().split("\\s+");
				if(tokens[0].equals("v")){
					Scanner s = new Scanner(line.trim().substring(1));
					Vertex vertex = new Vertex();
					vertex.p = new Point3d(s.nextDouble(), s.nextDouble(), s.nextDouble());
					vertexList.add(vertex);
				}else if(tokens[0].equals("f")){
					int[] face = new int[tokens.length - 1];
					for(int i = 0; i < face.length; i++){
						face[i] = Integer.parseInt(tokens[i + 1].split("/")[0]) - 1;
					}
					faceList.add(face);
				}
			}
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	
}
