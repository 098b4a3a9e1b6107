/*
 * Picks the patch state from the downloaded version data. Only a parsable response with an index
 * other than -1 or 0, whose app version is not above the installed one, leads to
 * StateDownloadList.
 */
package kr.co.sysavan.sspatcher;

class VersionDownloadCallback implements StatusListener {

	final private DownloadVersionTask outerTask;
	final private FileDownloadTask downloadTask;
	
	VersionDownloadCallback(DownloadVersionTask task, FileDownloadTask dt) {
		outerTask = task;
		downloadTask = dt;
	}

	@Override
	public void onStatus(int status, Boolean success, Boolean cancel)
	{
		if (!cancel && success)
		{
			// A successful download whose status is not 200 changes no state.
			if (success && status == 200)
			{
				String text = downloadTask.getText();
				PatchData data = outerTask.patcher.parseVersionJson(text);

				if (!(data != null))
				{
					outerTask.patcher.changeState(PatchState.StateEnd);
				}
				else
				{
					if (data.index == -1)
					{
						outerTask.patcher.changeState(PatchState.StateEnd);
					}
					else
					{
						// Data with index 0 is still kept and cached to version.json.
						outerTask.patcher.versionInfo = data;
						FileUtils.writeString(FileUtils.getInternalFile("version.json"), text);

						if (data.index == 0)
						{
							outerTask.patcher.changeState(PatchState.StateEnd);
						}
						else
						{
							// Versions are compared at three truncated decimals. An installed 1.25
							// gives 1250 and a server 1.3 gives 1300, so the result is StateEnd.
							int local = (int)(outerTask.patcher.currentVersion * 1000);
							int remote = (int)(data.ratio * 1000);
							
							if (local >= remote)
							{
								outerTask.patcher.changeState(PatchState.StateDownloadList);
							}
							else
							{
								outerTask.patcher.changeState(PatchState.StateEnd);
							}
						}
					}
				}
			}
		}
		else
		{
			// A failed or cancelled download also drops the cached versionInfo.
			outerTask.patcher.versionInfo = null;
			outerTask.patcher.changeState(PatchState.StateEnd);
		}
	}
}
