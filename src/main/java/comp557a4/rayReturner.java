/*
 * Turns pixel coordinates into normalised rays from the camera position. The constructor builds a
 * basis with z pointing from target to eye, x = up × z and y = z × x, and precomputes per-pixel
 * scale factors from the vertical field of view and the aspect ratio.
 */
package comp557a4;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class rayReturner {
	Vector3d z = new Vector3d();
	Vector3d y = new Vector3d();
	Vector3d x = new Vector3d();
	Point3d camAt;

	
	float alpha;
	float beta;
	int width;
	int height;
	
	public rayReturner(Camera cam){
		 camAt = new Point3d(cam.from.x, cam.from.y, cam.from.z);
		 Point3d camTo = new Point3d(cam.to);
		 Vector3d camUp = new Vector3d(cam.up);

		z.set(cam.from);
		z.sub(camTo);
		z.normalize();
		
		
		x.cross(camUp, z);
		y.cross(z, x);

		
		// TEST EDGE CASE: up vector parallel to the view direction
		if(x.x==0 && x.y==0 && x.z==0){
			x.set(1, 0, 0);
			y.set(0, 0, 1);	
		}
		
		x.normalize();
		y.normalize();

		
		
		width = cam.imageSize.width;
		height = cam.imageSize.height;
		
		//proportionality factor
		float aR = (float)width/height;
		
		//Path scaling parameters
		alpha = (float)(aR * Math.tan(Math.PI*cam.fovy/360) / width);
		beta = (float)Math.tan( Math.PI*cam.fovy/360) / height;

	}
	
	public Ray returnRay(double x, double y){
		Vector3d tmp = new Vector3d();
		Ray ret = new Ray();
		ret.eyePoint.set(camAt);
		// Maps column x to [−width, width] and flips row y, so the image centre gives alphaX =
		// betaY = 0 and the ray heads along −z toward the target.
		double alphaX = alpha*(2*x - width);
		double betaY = beta*(height - 2*y);
		tmp.scale(alphaX, this.x);
		
		tmp.scaleAdd(betaY, this.y, tmp);
		tmp.sub(z);
		
		
		tmp.normalize();
		ret.viewDirection.set(tmp);
		return ret;
	}
}
