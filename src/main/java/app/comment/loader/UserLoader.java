package app.comment.loader;

import factory.BaseFactory;
import requests.UserRequest;

public class UserLoader extends BaseFactory
{
    /**
     * Each call returns a fresh UserRequest, typed narrower than the base factory's.
     */
    @Override
    public UserRequest newRequest()
    {
        return new UserRequest();
    }
}
