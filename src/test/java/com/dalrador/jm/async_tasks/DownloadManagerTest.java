/*
 * Checks DownloadManager's two ways of saving under external storage. downloadFile must keep the
 * bytes unchanged, and downloadImage must write a decodable image plus a square thumbnail named
 * with a thumbs_ prefix. Native graphics mode makes BitmapFactory decode real pixels, so sizes and
 * colors can be compared.
 */
package com.dalrador.jm.async_tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dalrador.jm.AppTestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadManagerTest extends AppTestSupport {

	private static final String DIR = "Android/data/com.dalrador.jm/eventoFoto/1201";

	private static Bitmap decoded(File file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	@Test
	public void fileAndImageWithItsThumbLandUnderExternalStorage() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// The target directory is created first, relative to the storage root.
		FileChecker.makeDirs(root, DIR);
		String src = "https://newspaper.example/file/index/artigo_1201.png";

		// Paths are relative to the storage root, as the File(root, …) reads below show.
		DownloadManager.downloadFile(src, DIR + "/artigo_1201.png");
		try (InputStream served = new URL(src).openStream()) {
			// The saved bytes must equal a second fetch of the same URL.
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(root, DIR + "/artigo_1201.png").toPath()));
		}

		// The last two arguments go with the thumbnail, and the thumbs_ file below must be 24 by
		// 24.
		DownloadManager.downloadImage("https://newspaper.example/api/get_artigo_imagem/1201", "Android/data/com.dalrador.jm/imagens/1201/foto.png",
				Bitmap.CompressFormat.PNG, 100, true, 24);
		Bitmap image = decoded(new File(root, "Android/data/com.dalrador.jm/imagens/1201/foto.png"));
		assertEquals(48, image.getWidth());
		Bitmap thumb = decoded(new File(root, "Android/data/com.dalrador.jm/imagens/1201/thumbs_foto.png"));
		assertEquals(24, thumb.getWidth());
		assertEquals(24, thumb.getHeight());
		// A width of 48 scaled to 24 halves each axis, so thumb pixel (5, 5) maps to source pixel
		// (10, 10) and must have the same color.
		assertEquals(image.getPixel(10, 10), thumb.getPixel(5, 5));
	}
}
