/*
 * Single-method callback through which a caller receives an Outcome.
 */
package callbacks;

import outcomes.Outcome;

public interface ResultCallback
{
	void onResult(Outcome successOrFail);
}
