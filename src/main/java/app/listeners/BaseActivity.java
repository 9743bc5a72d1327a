package app.listeners;

public abstract class BaseActivity extends d.k_2 {}
