package status.microblogging;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The microblogging record stored on the status service, as startMicroblogging writes it and
 * initializeMicroblogging reads it back
 */
public class MicroBloggingApplicationTest {

	@Test
	public void theEmptyKeyReadsBackEmpty() {
		MicroBloggingApplication microblogging = new MicroBloggingApplication(5L, 9L);
		assertArrayEquals(new byte[0], new MicroBloggingApplication(microblogging.toBytes()).getKey());
	}
}
