package comp557a4;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.w3c.dom.Node;

public class Mesh implements Intersectable, Boundable {

	/** The mesh file name */
	String file;
	
	/** Material name */
	String material;
	
	/** Aligned axis boundaries of the mesh */
	double[] maxExtent = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
	/**
	 * Bounds start inverted, so the first vertex sets both min and max on every axis.
	 */
	double[] minExtent = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
    
	/** The polygon soup that defines the mesh */
	PolygonSoup soup;
	
    public Mesh( Node dataNode ) {
       	this.file = dataNode.getAttributes().getNamedItem("file").getNodeValue();
       	this.material = dataNode.getAttributes().getNamedItem("material").getNodeValue();
       	// Mesh files are resolved under meshes/ relative to the working directory.
       	this.soup = new PolygonSoup("meshes/" + this.file);
       	
       	//Calculate aligned axis boundaries for the mesh
       	double[] tmp = new double[3];
       	for (PolygonSoup.Vertex vertex : soup.vertexList){
       		vertex.p.get(tmp);

       		for (int i = 0; i < 3; i++){
       			if (tmp[i] < minExtent[i]){
       				minExtent[i] = tmp[i];
       			}
       			if (tmp[i] > maxExtent[i]){
       				maxExtent[i] = tmp[i];
       			}
       			
       		}
       	}
    }

	public void intersect( Ray ray, IntersectionResult result ) {		
		//If no chance of intersection
		if (!( meshIntersect(ray) ) ){return;}
		
		// Only the first three indices of each face are used, so faces are treated as triangles.
		for (int[] face : soup.faceList){
			Vector3d camera = new Vector3d();
			Vector3d direction = new Vector3d();
			Point3d intersectP = new Point3d();
			Vector3d N = new Vector3d();
			Vector3d tmp = new Vector3d();
			Point3d A = new Point3d();
			Point3d B = new Point3d();
			Point3d C = new Point3d();
			
			//Triangle values
			A = soup.vertexList.get(face[0]).p;
			B = soup.vertexList.get(face[1]).p;
			C = soup.vertexList.get(face[2]).p;
			camera.set(ray.eyePoint);
			direction.set(ray.viewDirection);
			
			//N = (B - A) x (C - A)
			N.sub(B, A);
			tmp.sub(C, A);
			N.cross(N, tmp);
			// A degenerate triangle gives a zero cross product and NaN after normalize. That makes
			// r NaN, which fails both range tests below, so the face is skipped.
			N.normalize();
			
			//r = -1 * [(N . (E - A))/(N . direction)]
			tmp.sub(camera, A);
			double x = tmp.dot(N);
			x /= direction.dot(N);
			// Plane through A with normal N: r = -N.(E - A) / N.d. For example, with A at the
			// origin, N = (0,0,1), E = (0,0,3) and d = (0,0,-1), r = 3.
			double r = (-1)*x;
			
			// The 0.01 floor keeps a ray from hitting the surface it starts on.
			if ( (r < result.rayParameter) && (r > 0.01) ){
				ray.getPoint(r, intersectP);
				//Inside/outside test 
				//vector = (Edge_Y - Edge_X) x (P - Edge_X) where P is the point of the triangle.  
				Vector3d tmp2 = new Vector3d();
				Vector3d Na = new Vector3d();
				Vector3d Nb = new Vector3d();
				Vector3d Nc = new Vector3d();
				boolean check1 = false;
				boolean check2 = false;
				boolean check3 = false;
				
				// The point is inside when it lies on the left of all three edges as seen along N.
				// A zero value counts as inside, so edges and vertices are included.
				tmp.sub(B, A);
				tmp2.sub(intersectP, A);
				Na.cross(tmp, tmp2);
				if (Na.dot(N) >= 0){ check1 = true;}
				
				tmp.sub(C, B);
				tmp2.sub(intersectP, B);
				Nb.cross(tmp, tmp2);
				if (Nb.dot(N) >= 0){ check2 = true;}
				
				tmp.sub(A, C);
				tmp2.sub(intersectP, C);
				Nc.cross(tmp, tmp2);
				if (Nc.dot(N) >= 0){ check3 = true;}

				//If this works, then we have an intersect.
				if ( check1 && check2 && check3 ){
					result.rayParameter = r;
					//Calculate the interpolated normal
					//Normal at A = (B-A)x(C-A)
					tmp.sub(B, A);
					Na.sub(C, A);
					Na.cross(tmp, Na);
					Na.normalize();
					//Normal at B = (C-B)x(A-B)
					tmp.sub(C, B);
					Nb.sub(A, B);
					Nb.cross(tmp, Nb);
					Nb.normalize();
					//Normal at C = (A-C)x(B-C)
					tmp.sub(A, C);
					Nc.sub(B, C);
					Nc.cross(tmp, Nc);
					Nc.normalize();
				
					// For a flat triangle all three corner cross products point along N, so this
					// blend reproduces the face normal.
					Na.scale(Nb.dot(N));
					Nb.scale(Nc.dot(N));
					Nc.scale(Na.dot(N));
					Na.add(Nb);
					Nb.add(Nc);
					//Final normal
					N.set(Na);
					N.normalize();
					result.n.set(N);
					result.material = this.material;
				}
			}	
			
		}
	}
	
	/**
	 * Check whether a ray makes an intersection with the mesh's aligned axis bounding boxes.
	 * 
	 * @param ray
	 * 			  The ray to be tested.
	 * @return
	 * 			  True if a ray would intersect with the mesh axis boxes; False otherwise.
	 */
	public boolean meshIntersect(Ray ray){	
		// Slab test: each axis narrows [Tnear, Tfar] to the span where the ray is between that
		// axis's bounds. For example, with x bounds [-1, 1], eye x = -5 and direction x = 1, the
		// span is [4, 6].
		double Tnear = Double.NEGATIVE_INFINITY;
		double Tfar = Double.POSITIVE_INFINITY; 
		
		double[] viewDir = new double[3];
		double[] eyePt = new double[3];
		ray.viewDirection.get(viewDir);
		ray.eyePoint.get(eyePt);
		
		for (int i = 0; i < 3; i++){
			//If ray is parallel
			if (viewDir[i] == 0){
				// A ray parallel to an axis can only hit the box if its origin already lies
				// between that axis's bounds.
				if (eyePt[i] < minExtent[i] || eyePt[i] > maxExtent[i]){
					return false;
				}
			} else {
				double T1 = (minExtent[i] - eyePt[i])/(viewDir[i]);
				double T2 = (maxExtent[i] - eyePt[i])/(viewDir[i]);
				if (T1 > T2) { double tmp = T1; T1 = T2; T2 = tmp; } 
				//Taking maximum
				if (T1 > Tnear){Tnear = T1;}
				//Taking minimum for Tfar
				if (T2 < Tfar){Tfar = T2;}
				//Case: Tfar < Tnear or Tfar < 0
				if ( (Tnear > Tfar) || (Tfar < 0) ){
					return false;
					}
				}
		} 
		return true;
	}
	
}
