package timeline.utils;

/**
 * Reasons a timeline restoration can be needed; each constant carries a fixed descriptive label
 * that getLabel returns unchanged.
 */
public enum ETimelineRestorationCase
{
	CONNECTION_LOSS("The timeline service has not been reached due to a temporary connection loss"),
	NEW_REPOSITORY("A new repository has been assigned to serve the timeline service, and it is empty"),
	EMPTY_TIMELINE_AT_LOGIN("When logged in, we find out that the timeline service is empty, probably because of a previous repository reassignment");

	private String label;

	/**
	 * Constructor
	 * @param label : Label associated with this restoration case
	 */
	ETimelineRestorationCase(String label)
	{
		this.label = label;
	}

	/**
	 * @return The label associated with this restoration case
	 */
	public String getLabel()
	{
		return label;
	}
}
