/*
 * Spring Data repository whose query for a customer's devices is derived from the method name.
 */
package com.fenvenex.sdk.proxy.repository;

import com.fenvenex.sdk.proxy.entity.Device;

import java.util.List;

import org.springframework.data.repository.Repository;

public interface DeviceRepository extends Repository<Device, Long> {

    List<Device> findAllByCustomerId(String customerId);

}
