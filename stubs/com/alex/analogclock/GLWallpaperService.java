/*
 * Stand-in for the GLWallpaperService library, which no registry here serves: a small working
 * replacement on Android's own GLSurfaceView. Its holder is the engine's surface holder, so the
 * wallpaper's surface drives the view's GL thread, which calls the renderer.
 */
package com.alex.analogclock;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends Engine {

		public static final int RENDERMODE_CONTINUOUSLY = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

		private final GLView view = new GLView();

		class GLView extends GLSurfaceView {
			GLView() {
				super(GLWallpaperService.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			void stop() {
				onDetachedFromWindow();
			}
		}

		public void setEGLContextClientVersion(int version) {
			view.setEGLContextClientVersion(version);
		}

		public void setRenderer(GLSurfaceView.Renderer renderer) {
			view.setRenderer(renderer);
		}

		public void setRenderMode(int mode) {
			view.setRenderMode(mode);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			view.stop();
		}
	}
}
