package com.solravel.org.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.DistributeCount;
import com.solravel.security.model.DistributeDD;

import java.util.List;

import org.junit.Test;

public class DistributeServiceTest {

	private final DistributeService service = OrgServiceFacade.getInstance().getDistributeService();

	private DistributeDD dd(String fenfatype, int weight) {
		DistributeDD dd = new DistributeDD();
		dd.setDdtype("sanheyi");
		dd.setFenfatype(fenfatype);
		dd.setLianwang("true");
		dd.setWeight(weight);
		service.saveOrUpdateDistributeDD(dd);
		return dd;
	}

	private DistributeCount count(String type, Long flowId, String fangxiang, int weight) {
		DistributeCount count = new DistributeCount();
		count.setType(type);
		count.setFlowId(flowId);
		count.setDictId(7L);
		count.setTemp("0");
		count.setFangxiang(fangxiang);
		count.setCountx(3);
		count.setWeight(weight);
		service.saveOrUpdateDistributeCount(count);
		return count;
	}

	@Test
	public void distributeDefinitions() {
		DistributeDD inDomain = new DistributeDD();
		inDomain.setDdtype("sanheyi");
		inDomain.setDomainInfo(OrgServiceFacade.getInstance().getDomainService().loadDomainInfo(1L));
		service.saveOrUpdateDistributeDD(inDomain);
		DistributeDD light = dd("2", 5);
		DistributeDD heavy = dd("2", 9);
		assertNull(service.loadDistributeDD(heavy.getId()).getDomainInfo());

		List<DistributeDD> list = service.queryDistributeDD(null, "sanheyi", "2", "true");
		assertEquals(2, list.size());
		assertEquals(heavy.getId(), list.get(0).getId());
		assertEquals(inDomain.getId(), service.queryDistributeDD(1L, "sanheyi", "", null).get(0).getId());

		light.setFenfatype("1");
		service.saveOrUpdateDistributeDD(light);
		assertEquals("1", service.loadDistributeDD(light.getId()).getFenfatype());
		service.delDistributeDD(heavy.getId());
		assertEquals(2, service.queryDistributeDD(null, "sanheyi", null, null).size());
	}

	@Test
	public void distributeCounts() {
		DistributeCount first = count("1", 100L, "true", 2);
		DistributeCount second = count("1", 100L, "false", 4);
		count("2", 100L, "true", 9);
		count("1", 200L, "true", 9);

		List<DistributeCount> list = service.queryDistributeCount("1", 100L, "0", null, 7L);
		assertEquals(2, list.size());
		assertEquals(second.getId(), list.get(0).getId());
		assertEquals(first.getId(), service.queryDistributeCount("1", 100L, null, "true", null).get(0).getId());
		assertEquals(0, service.queryDistributeCount(null, 100L, null, null, 8L).size());
		assertEquals(3, service.loadDistributeCount(first.getId()).getCountx());

		assertEquals(Long.valueOf(4L), service.queryByHQL("select count(*) from DistributeCount d where d.dictId=7").get(0));
		service.delDistributeCount(second.getId());
		assertEquals(1, service.queryDistributeCount("1", 100L, null, null, null).size());
	}
}
