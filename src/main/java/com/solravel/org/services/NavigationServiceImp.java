package com.solravel.org.services;

public class NavigationServiceImp implements NavigationService {

}
