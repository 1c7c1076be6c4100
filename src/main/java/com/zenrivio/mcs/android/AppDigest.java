package com.zenrivio.mcs.android;

import android.content.Context;
import android.content.pm.ApkChecksum;
import android.content.pm.PackageManager;

import androidx.core.appdigest.Checksum;
import androidx.core.appdigest.Checksums;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.zenrivio.mcs.McsException;

import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * AppDigest generates the digest of the APK.
 *
 * There are 2 ways to support generating the digest of the APK.
 * The 1st way is to use the SDK API and the 2nd way is to use Jetpack.
 * This class follow this way and implements the related methods.
 *
 * To be able to use the SDK API, PackageManager is necessary.
 * To be able to use the Jetpack, Context is necessary. */
class AppDigest
{
	/**
	 * Applications context. */
	private final Context mContext;

	/**
	 * Package manager to be able to handle SDK APIs. */
	private final PackageManager mPackageManager;

	/**
	 * Hash type of the digest, which determines
	 * the hash size in bytes. */
	private final int mHashType;

	/**
	 * Hash size in bytes. */
	private final int mHashSize;

	/**
	 * Buffer to keep digest value for Job. */
	private final ByteBuffer mBuffer;

	/**
	 * Maximum number of digest generators. */
	private static final int GENERATOR_NUM = 2;

	/**
	 * Index of PackageManager. */
	private static final int GENERATOR_PACKAGE_MANAGER_INDEX = 0;

	/**
	 * Type of PackageManager. */
	private static final int GENERATOR_PACKAGE_MANAGER = 1;

	/**
	 * Index of Jetpack. */
	private static final int GENERATOR_JETPACK_INDEX = 1;

	/**
	 * Type of Jetpack. */
	private static final int GENERATOR_JETPACK = 2;

	/**
	 * Default type of generator used to generate digest. */
	private static final int GENERATOR_NONE = 0;

	/**
	 * Type of generator used to generate digest. */
	private int mHashGenerator;

	/**
	 * Hash type for SHA-256 algorithm. */
	private static final int TYPE_SHA256 = 5012;

	/**
	 * SHA-256 hash size in bytes. */
	private static final int SIZE_SHA256 = 32;

	/***********************************************************************
	 * @brief Constructor
	 * @param[in] context Application context.
	 * @param[in] packageManager Package manager.
	 * @param[in] hashType Hash type of the digest, which
	 *                     also determines the hash size.
	 * @exception McsException if the hash type is not supported.
	 ***********************************************************************/
	public AppDigest(Context context, PackageManager packageManager, int hashType)
			throws McsException
	{
		mContext = context;
		mPackageManager = packageManager;

		int hashSize = 0;
		// Only TYPE_SHA256 is accepted; any other hash type throws McsException(0, 6) before the
		// remaining fields are set.
		switch (hashType)
		{
			case TYPE_SHA256:
				hashSize = SIZE_SHA256;
				break;

			default:
				throw new McsException(0, 6);
		}
		mHashType = hashType;
		mHashSize = hashSize;
		// Capacity is exactly one digest, 32 bytes for SHA-256.
		mBuffer = ByteBuffer.allocate(mHashSize);

		// Stays GENERATOR_NONE until a call succeeds; a later failed call does not reset it.
		mHashGenerator = GENERATOR_NONE;
	}

	/***********************************************************************
	 * @brief PackageManager API wrapper to get digest of the specified package.
	 * @param[in] packageName Target package.
	 * @param[in] includeSplits Whether or not to include splits.
	 * @param[in] certList Certificate list to be trusted. If it is empty,
	 *                     checksums are generated without trusted source.
	 * @return true if successful to get checksum of the specified package
	 *         or false.
	 ***********************************************************************/
	private boolean getAppDigestPM(String packageName, boolean includeSplits,
								   List<Certificate> certList)
	{
		boolean ret = false;

		/* Checks if the hash type is supported. */
		if (mHashType != TYPE_SHA256)
		{
			return false;
		}

		/* Requests the package checksums (type 8: whole-file SHA-256). */
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		try {
			// An empty list requests checksums with TRUST_NONE; a null list throws inside the try
			// and the method returns false.
			mPackageManager.requestChecksums(packageName, includeSplits,
					8,
					(certList.size() == 0) ? PackageManager.TRUST_NONE : certList,
					new PackageManager.OnChecksumsReadyListener() {
						@Override
						public void onChecksumsReady(List<ApkChecksum> checksums) {
							/* Gets the SHA-256 digest of the specified package. */
							if (checksums != null) {
								for (ApkChecksum checksum : checksums) {
									if (checksum != null) {
										if (checksum.getType() == 8) {
											byte[] value = checksum.getValue();
											if (value != null &&
													value.length == mHashSize) {
												// The length check and the break limit writes to a
												// single digest, within the buffer's capacity.
												mBuffer.put(value);
												break;
											}
										}
									}
								}
							}
							// Counted down even when no matching value is found, so the caller is
							// not held for the full timeout.
							countDownLatch.countDown();
						}
					});

			// Waits at most 10 seconds; the result is judged by the buffer alone, so a timeout
			// with nothing written returns false.
			countDownLatch.await(10, TimeUnit.SECONDS);
			if (mBuffer.position() == mHashSize) {
				ret = true;
			}
		} catch (Throwable ignore) {}

		return ret;
	}

	/***********************************************************************
	 * @brief Jetpack API wrapper to get digest of the specified package.
	 * @param[in] packageName Target package.
	 * @param[in] includeSplits Whether or not to include splits.
	 * @param[in] certList Certificate list to be trusted. If it is empty,
	 *                     checksums are generated without trusted source.
	 * @return true if successful to get checksum of the specified package
	 *         or false.
	 ***********************************************************************/
	private boolean getAppDigestJetpack(String packageName, boolean includeSplits,
										List<Certificate> certList)
	{
		boolean ret = false;

		/* Checks if the hash type is supported. */
		if (mHashType != TYPE_SHA256)
		{
			return false;
		}

		/* Requests the SHA-256 digest (type 8) of the specified package with Jetpack. */
		try
		{
			// future.get() waits without a timeout; any exception, including one from a null
			// certList, is swallowed and the method returns false.
			ListenableFuture<Checksum[]> future = Checksums.getChecksums(
					mContext, packageName, includeSplits, 8,
					(certList.size() == 0) ? Checksums.TRUST_NONE : certList,
					MoreExecutors.directExecutor());

			/* Gets the SHA-256 digest of the specified package. */
			Checksum[] csums = future.get();
			if (csums != null)
			{
				for (Checksum checksum : csums)
				{
					if (checksum != null &&
							checksum.getType() == 8)
					{
						byte[] value = checksum.getValue();
						if (value != null && value.length == mHashSize)
						{
							mBuffer.put(value);
							ret = true;
							break;
						}
					}
				}
			}
		}
		catch (Throwable ignore) {}

		return ret;
	}

	/***********************************************************************
	 * @brief Gets the supported number of hash generator.
	 * @return Supported number of hash generator.
	 ***********************************************************************/
	public static int getNumGenerators()
	{
		// Matches the two indices used in getAppDigest: 0 for PackageManager and 1 for Jetpack.
		return GENERATOR_NUM;
	}

	/***********************************************************************
	 * @brief Gets digest of the specified package.
	 * @param[in] packageName Target package.
	 * @param[in] includeSplits Whether or not to include splits.
	 * @param[in] certs Certificate list to be trusted for each index
	 *                  of hash generator. If it is empty, checksums are
	 *                  generated without trusted source.
	 * @return Buffer that contains SHA-256 digest value of the
	 *         specified package. If failed to get SHA-256
	 *         digest of the specified package, null is returned.
	 ***********************************************************************/
	public ByteBuffer getAppDigest(String packageName, boolean includeSplits,
								   List<LinkedList<Certificate>> certs)
	{
		// certs must hold at least two lists; a shorter list throws IndexOutOfBoundsException,
		// which is not caught here.
		boolean ret = false;

		mBuffer.clear();

		/* Try PackageManager API first. */
		ret = getAppDigestPM(packageName, includeSplits, certs.get(GENERATOR_PACKAGE_MANAGER_INDEX));
		if (ret) {
			mHashGenerator = GENERATOR_PACKAGE_MANAGER;
		} else {
			/* Try Jetpack API next. */
			ret = getAppDigestJetpack(packageName, includeSplits, certs.get(GENERATOR_JETPACK_INDEX));
			if (ret) {
				mHashGenerator = GENERATOR_JETPACK;
			}
		}

		// The returned buffer is mBuffer itself with its position at the end of the digest (32),
		// so readers must flip or rewind it first.
		return (ret) ? mBuffer : null;
	}

	/***********************************************************************
	 * @brief Gets the hash generator.
	 * @param None.
	 * @return Hash generator.
	 ***********************************************************************/
	public int getGenerator()
	{
		return mHashGenerator;
	}
}
