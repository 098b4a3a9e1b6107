/*
 * Downloads one URL into a file under a root directory, reports progress to a receiver, and can
 * then check the file against an expected MD5 checksum. doInBackground resumes from the bytes
 * already in the file with an HTTP Range request, follows 301/302 answers, checks free space, then
 * streams the body into a RandomAccessFile. Status travels as a three-long array through
 * publishProgress to onProgressUpdate, which forwards it to the receiver. setRootPath must be
 * called before the task runs, and before isFileExist, checkValidFile or validateCheckSum, because
 * makeFilePath builds mRealFilePath from mRootPath.
 */
package kr.co.sysavan.ssgamelib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import kr.co.sysavan.sspatcher.AsyncTaskBase;
import kr.co.sysavan.sspatcher.FileUtils;

public class SSDownloadTask extends AsyncTaskBase<Long, Long, SSDownloadTask.DownloadResult> {
	
	static final String LOGTAG = "SSDownloadTask";
	static final int BUFFER_SIZE = 8192; // download buffer

	public static final int ConnectionFailed = 0;
	public static final int StorageFailed = 1;

	/**
	 * Outcome of doInBackground; NotFinished is never returned by it and only comes from
	 * getDownloadResult while the work is still running or ended with an exception.
	 */
	public enum DownloadResult {NotFinished, ConnectionFailed, StorageFailed, UnknownFailed, Canceled, Ok}
	/**
	 * Pending is the initial state; doInBackground sends Done_GetfileSize once headers are read,
	 * DownloadingNow on each progress step and Done at the end even after a failure, while
	 * onCancelled sends Canceled.
	 */
	public enum DownloadStatus {None, Pending, Done_GetfileSize, DownloadingNow, Done, Canceled};

	public interface IOnDownloadTaskReceiver {
		void OnDownloadTaskStatus(SSDownloadTask thisTask, String key, DownloadStatus status, long totalDownloaded, long fileSize);
	}

	private long mTotalFileSize = 0;
	private long mDownloadedVal = 0;
	private URL mDownloadUrl = null;
	private HttpURLConnection mHttpConn = null;
	private InputStream mIS = null;
	private RandomAccessFile mRAFile = null;

	private String mUrlPath = "";
	private String mLocalFileName = "";
	private String mRootPath = "";
	private String mChecksum = "";

	private IOnDownloadTaskReceiver mReceiver = null;
	private DownloadStatus mStatus = DownloadStatus.Pending;
	private final String mKey;

	private String mRealFilePath = "";

	/**
	 * Number of progress steps over the whole file; the receiver is called only when
	 * downloaded*mProgressMax/total moves to a new step.
	 */
	private int mProgressMax = 1000;
	
	/**
	 * constructor
	 * 
	 * @param url
	 * @param subPath 
	 */
	public SSDownloadTask(String key, String url, String subPath, String checksum) {
		mKey = key;
		mUrlPath = url;
		mLocalFileName = subPath;
		mChecksum = checksum;
	}

	/**
	 * release before do, after do
	 */
	private void CleanUp() {
		// Each resource is nulled after closing so a later call skips it; all steps share one try,
		// so an exception is only printed and the steps after it are skipped.
		try {
		if (mIS != null) {
			mIS.close();
			mIS = null;
		}
		if (mRAFile != null) {
			mRAFile.close();
			mRAFile = null;
		}
		if (mHttpConn != null) {
			mHttpConn.disconnect();
			mHttpConn = null;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packs status ordinal, bytes so far and total size in that order; onProgressUpdate reads the
	 * same positions and maps the ordinal back with DownloadStatus.values().
	 */
	private void notifyStatus(DownloadStatus status, long totalDownloaded, long fileSize) {
		publishProgress(new Long[] {(long)status.ordinal(), totalDownloaded, fileSize});
	}

	/**
	 * check whether the local file matches the expected checksum.
	 * 
	 * @return true if both checksums are known and equal, otherwise false
	 */
	public boolean checkValidFile() {
		boolean valid = false;

		// getFileChecksum reads mRealFilePath, so the path is rebuilt first from the current root
		// and sub-path.
		makeFilePath();

		String fileChecksum = getFileChecksum();
		String checksum = getChecksum();
		// An empty value on either side counts as invalid; the comparison ignores case, so an
		// uppercase expected checksum still matches the lowercase hex from getFileChecksum.
		if (fileChecksum.length() > 0 && checksum.length() > 0) {
			valid = fileChecksum.equalsIgnoreCase(checksum);
		}

		return valid;
	}

	/**
	 * 메인 루틴
	 * 파라미터는 사용되지 않음
	 */
	@Override
	protected DownloadResult doInBackground(Long... arg0) {
		DownloadResult result = DownloadResult.Ok;

		if (isCancelled()) {
			result = DownloadResult.Canceled;
		} else {
			try {
				// Mode "rw" creates the file if it is missing and keeps existing bytes, whose
				// count becomes the resume offset.
				makeFilePath();
				
				mRAFile = new RandomAccessFile(mRealFilePath, "rw");
				mDownloadedVal = mRAFile.length(); // 부분적으로 값을 옮겨왔다면 파일의 크기 처리

				String urlPath = mUrlPath;
				// At most three requests are made; if the third still answers 301/302, mHttpConn
				// is left null and its next use throws, ending in UnknownFailed. Each pass opens a
				// new connection, so the Range header is added again.
				int redirectCount = 3;
				while (redirectCount > 0) {
					mDownloadUrl = new URL(urlPath);
					mHttpConn = (HttpURLConnection) mDownloadUrl.openConnection();
					mHttpConn.setConnectTimeout(5000);
					mHttpConn.setReadTimeout(5000);
					mHttpConn.setUseCaches(false); // 로컬에 있는 파일과 비교하여 다운로드할 크기만 조정되기 때문에 캐쉬를 사용할 필요가 없음.
					
					if (mDownloadedVal > 0) {
						// 로컬에 파일이 있다면, 해당 사이즈만큼 seek 한 뒤 HttpRequest의 Range 파라미터를 설정한다.(부분받기용)
						mRAFile.seek(mDownloadedVal);
						mHttpConn.addRequestProperty("Range", String.format("bytes=%d-", mDownloadedVal));
					}

					mHttpConn.connect();
					int responseCode = mHttpConn.getResponseCode();
					// Only 301 and 302 are followed; a Location that new URL cannot parse throws
					// MalformedURLException, an IOException, giving ConnectionFailed, and other
					// status codes leave the loop.
					if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
						redirectCount--;
						urlPath = mHttpConn.getHeaderField("Location");
						if (mHttpConn != null) {
							mHttpConn.disconnect();
							mHttpConn = null;
						}
					} else {
						break;
					}
				}

				// A server that ignores the Range header answers 200 with the whole file, which then
				// replaces the bytes on disk.
				if (mDownloadedVal > 0 && mHttpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					mDownloadedVal = 0;
					mRAFile.setLength(0);
				}

				// 콘텐트로부터 받기 시작.
				int contentLength = mHttpConn.getContentLength();
				// On a resume, Content-Length covers only the remaining bytes: 1000 bytes on disk
				// plus a 206 answer of 500 gives a total of 1500. An unknown length of -1 gives a
				// total one below the bytes on disk until the read loop corrects it.
				mTotalFileSize = contentLength + mDownloadedVal;

				mStatus = DownloadStatus.Done_GetfileSize;
				notifyStatus(mStatus, mDownloadedVal, mTotalFileSize);

				// 파일이 저장될 SD카드를 체크해서 저장 가능하면 다운로드 시작
				long freeSpaceOnSD = FileUtils.getUsableSpace(new File(mRootPath));

				// An unknown length of -1 always passes this space check.
				if (contentLength <= freeSpaceOnSD) {
					mTotalFileSize = mHttpConn.getContentLength() + mDownloadedVal;
					mIS = mHttpConn.getInputStream();
				} else {
					result = DownloadResult.StorageFailed;
				}
			} catch (IOException e) {
				result = DownloadResult.ConnectionFailed;
			} catch (Exception e) {
				result = DownloadResult.UnknownFailed;
			}

			if (result == DownloadResult.ConnectionFailed || result == DownloadResult.UnknownFailed) {
			}
		}

		if (result == DownloadResult.Ok && !isCancelled()) {
			int oldValue = -1;
			byte[] buffer = new byte[BUFFER_SIZE];
			// Reads until end of stream, cancellation or an exception; each chunk is written at
			// the current file position, which follows the earlier seek when resuming.
			while (!isCancelled()) {
				try {
					int bufferSize = mIS.read(buffer, 0, BUFFER_SIZE);
					if (bufferSize == -1) {
						// stream으로부터의 값읽기 종료
						// Without a Content-Length the whole stream is the file.
						if (mHttpConn.getContentLength() < 0) mTotalFileSize = mDownloadedVal;
						break;
					}
					mRAFile.write(buffer, 0, bufferSize);
					mDownloadedVal += bufferSize;

					// With mProgressMax 1000 and a 2,000,000-byte total, 8192 bytes read give step
					// 4 (8192*1000/2000000), so the receiver hears about each per-mille change; a
					// total of zero throws ArithmeticException and ends as UnknownFailed.
					int newValue = (int)(mDownloadedVal * mProgressMax / mTotalFileSize);
					if (newValue != oldValue) {
						mStatus = DownloadStatus.DownloadingNow;
						notifyStatus(mStatus, mDownloadedVal, mTotalFileSize);
						oldValue = newValue;
					}
				} catch (IOException e) {
					result = DownloadResult.ConnectionFailed;
					break;
				} catch (Exception e) {
					result = DownloadResult.UnknownFailed;
					break;
				}

				if (result == DownloadResult.ConnectionFailed || result == DownloadResult.UnknownFailed) {
				}
			}
		}

		// Closes stream, file and connection before the final status is published, whatever the
		// result.
		CleanUp();

		// Cancellation overrides any result, including a completed download.
		if (isCancelled()) {
			result = DownloadResult.Canceled;
		} else if (result == DownloadResult.Ok) {
			// A stream that ends early reports UnknownFailed but leaves the partial bytes on disk,
			// so a later run resumes from them.
			if (mDownloadedVal != mTotalFileSize) {
				result = DownloadResult.UnknownFailed;
			}
		}

		// Done is published whatever the result, so receivers must read the outcome separately,
		// for example through getDownloadResult.
		mStatus = DownloadStatus.Done;
		notifyStatus(mStatus, mDownloadedVal, mTotalFileSize);

		return result;
	}

	public String getChecksum() {
		return mChecksum;
	}

	public DownloadResult getDownloadResult() {
		DownloadResult result = DownloadResult.NotFinished;
		try {
			// A zero timeout polls instead of waiting, so this returns at once while the task is
			// still running.
			result = get(0, TimeUnit.MICROSECONDS);
		} catch (CancellationException e) {
			// 사용자가 취소를 한 경우 - Exception
			result = DownloadResult.Canceled;
		} catch (Exception e) {
			// 아직 Background작업이 끝나지 않은 경우 - Exception
			result = DownloadResult.NotFinished;
		}

		return result;
	}

	public DownloadStatus getDownloadStatus() {
		return mStatus;
	}

	public String getFileChecksum() {
		String checksum = "";

		// Returns an empty string when the path has not been built yet or reading fails, which
		// checkValidFile treats as invalid.
		if (mRealFilePath.length() > 0) {
			try {
				FileInputStream fis = new FileInputStream(mRealFilePath);
				MessageDigest md = MessageDigest.getInstance("MD5");
				DigestInputStream dis = new DigestInputStream(fis, md);

				byte[] buffer = new byte[8192];
				try {
					while (dis.read(buffer) != -1);
				} finally {
					fis.close();
				}

				byte[] mdbytes = md.digest();
				BigInteger bi = new BigInteger(1, mdbytes);
				// %032x pads the unsigned digest to 32 hex digits, so a digest starting with a
				// zero byte keeps its leading zeros.
				checksum = String.format("%032x", bi);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return checksum;
	}

	/**
	 * get url
	 * 
	 * @return url
	 */
	public String getUrl() {
		return mUrlPath;
	}

	public boolean isFileExist() {
		makeFilePath();

		File file = new File(mRealFilePath);
		return file.exists();
	}

	public void makeFilePath() {
		// Doubled slashes from the join are collapsed: root "/sdcard/" and sub-path "data/a.bin"
		// give "/sdcard//data/a.bin", then "/sdcard/data/a.bin".
		mRealFilePath = (mRootPath + "/" + mLocalFileName).replace("//", "/");
	}

	// ///////////////////////////////////////////////////////
	// override notification
	// ///////////////////////////////////////////////////////
	@Override
	protected void onCancelled() {
		// 취소되었다는 처리를 해준다.
		super.onCancelled();

		mStatus = DownloadStatus.Canceled;
		notifyStatus(mStatus, mDownloadedVal, mTotalFileSize);
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		super.onProgressUpdate(progress);
		if (mReceiver != null) {
			// Without a receiver the update is dropped; the status is rebuilt from the ordinal
			// packed by notifyStatus.
			mReceiver.OnDownloadTaskStatus(this, mKey, DownloadStatus.values()[progress[0].intValue()], progress[1], progress[2]);
		}
	}

	public void setDownloadTaskReceiver(IOnDownloadTaskReceiver value) {
		mReceiver = value;
	}

	public void setProgressMax(int value) {
		mProgressMax = value;
	}

	public void setRootPath(String value) {
		mRootPath = value;
	}

	public boolean validateCheckSum(boolean removeInvalidFile) {
		boolean validFile = false;

		try {
			// Any exception from get() leaves the result false. The file is deleted only after a
			// download that finished Ok but failed the checksum, so partial files from failed runs
			// stay for resuming.
			if (!isCancelled() && get() == DownloadResult.Ok) {
				// check FileCheckSum
				if (checkValidFile()) {
					validFile = true;
				} else {
					// File Not Valid
					if (removeInvalidFile) {
						// remove invalid file
						File file = new File(mRealFilePath);
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}
		} catch (Exception e) {}

		return validFile;
	}
}
