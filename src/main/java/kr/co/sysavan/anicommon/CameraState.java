/*
 * Named stages of a photo capture; SavePhotoTask sets DoneTakingPicture once its processing ends.
 */
package kr.co.sysavan.anicommon;

enum CameraState {
	Previewing, TakingPicture, DoneTakingPicture, SavingPicture,
}
