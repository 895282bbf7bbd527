package profile;

import java.util.Objects;

/**
 * Cached view of a user's friends profile: user name, full name, local photo file and the
 * timestamp of the friends data it was read from
 */
public class UserData {

	private String username;
	private String fullname;
	private String photoFilename;
	/**
	 * Starts below every stored friends timestamp, so the first read always fetches the profile
	 */
	private int timestamp = Integer.MIN_VALUE;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String getPhotoFilename() {
		return photoFilename;
	}
	public void setPhotoFilename(String photoFilename) {
		this.photoFilename = photoFilename;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserData)) return false;
		UserData other = (UserData) obj;
		return timestamp == other.timestamp && Objects.equals(username, other.username)
				&& Objects.equals(fullname, other.fullname) && Objects.equals(photoFilename, other.photoFilename);
	}

	@Override
	public int hashCode() {
		return Objects.hash(username, fullname, photoFilename, timestamp);
	}
}
