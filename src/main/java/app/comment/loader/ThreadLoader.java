package app.comment.loader;

import factory.BaseFactory;
import requests.ThreadRequest;

public class ThreadLoader extends BaseFactory
{
	/**
	 * Narrows the factory's request type so callers get a ThreadRequest directly.
	 */
	@Override
	public ThreadRequest newRequest()
	{
		return new ThreadRequest();
	}
}
