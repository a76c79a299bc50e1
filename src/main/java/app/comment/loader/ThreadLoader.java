package app.comment.loader;

import com.microsoft.appcenter.analytics.ingestion.models.PageLog;
import com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory;

public class ThreadLoader extends AbstractLogFactory
{
	/**
	 * Narrows the factory's request type so callers get a PageLog directly.
	 */
	@Override
	public PageLog create()
	{
		return new PageLog();
	}
}
