/*
 * Dagger members injector for ContactUsGetTask: it keeps a UserService provider and, when
 * injectMembers is called, takes an instance from the provider and writes it into the task's
 * package-visible userService field.
 */
package com.miretor.wingdriver.ui.user;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactUsGetTask_MembersInjector implements MembersInjector<ContactUsGetTask> {
  private final Provider<UserService> userServiceProvider;

  public ContactUsGetTask_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<ContactUsGetTask> create(Provider<UserService> userServiceProvider) {
    return new ContactUsGetTask_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(ContactUsGetTask instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  /**
   * Static so a given service can be written straight into the field without going through the
   * provider.
   */
  public static void injectUserService(ContactUsGetTask instance, UserService userService) {
    instance.userService = userService;
  }
}
