/*
 * AssetManager loader that builds ParticleEffect objects synchronously, while AssetManager
 * updates. It registers no dependencies, so the effect's images are loaded by the effect itself
 * rather than queued through the manager.
 */
package defy.gravity.carriage.helpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Array;

public class ParticleEffectLoader extends SynchronousAssetLoader<ParticleEffect, ParticleEffectLoader.ParticleEffectParameter> {

	public ParticleEffectLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public ParticleEffect load(AssetManager assetManager, String fileName, FileHandle file, ParticleEffectParameter parameter) {

		ParticleEffect effect = new ParticleEffect();
		FileHandle effectFile = resolve(fileName);
		// Images are looked up next to the effect file, so "fx/fire.p" reads its images from
		// "fx/".
		effect.load(effectFile, effectFile.parent());

		return effect;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ParticleEffectParameter parameter) {
		// A null result tells AssetManager there is nothing to load before this asset.
		return null;
	}

	/**
	 * Empty, since the loader reads no options and only needs a type for its generic parameter.
	 */
	public static class ParticleEffectParameter extends AssetLoaderParameters<ParticleEffect> {
	}

}
