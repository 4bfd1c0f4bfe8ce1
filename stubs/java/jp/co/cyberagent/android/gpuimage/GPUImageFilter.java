// Stand-in for GPUImageFilter of GPUImage 1.x (jp.co.cyberagent.android.gpuimage), which no
// registry here serves. No OpenGL renderer is rebuilt: a filter changes nothing in the image,
// whatever shader sources it is given.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }
}
